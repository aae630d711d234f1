/*
 * EventBus message carrying a friend's new remark; FriendsActivity hands the whole event to its
 * adapter.
 */
package com.sollebex.app.event.user;

public class Event_Update_Backname {
    public String tag;
    public long uid;
    public String backname;

    public Event_Update_Backname(String tag, long uid, String backname) {
        this.tag = tag;
        this.uid = uid;
        this.backname = backname;
    }
}
