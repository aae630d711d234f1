/*
 * EventBus message; FriendsActivity drops this uid from its list and the stored contacts.
 */
package com.sollebex.app.event.user;

public class Event_Del_Friend {
    public String tag;
    public long uid;

    public Event_Del_Friend(String tag, long uid) {
        this.tag = tag;
        this.uid = uid;
    }
}
