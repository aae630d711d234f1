/*
 * EventBus message; FriendsActivity refetches friends and shows the one with this uid.
 */
package com.sollebex.app.event.user;

public class Event_Agree_Friend {
    public String tag;
    public long uid;

    public Event_Agree_Friend(String tag, long uid) {
        this.tag = tag;
        this.uid = uid;
    }
}
