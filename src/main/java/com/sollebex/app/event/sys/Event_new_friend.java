package com.sollebex.app.event.sys;

/**
 * Whether a new friend request is waiting.
 */
public class Event_new_friend {
    public boolean isNew;

    public Event_new_friend(boolean isNew) {
        this.isNew = isNew;
    }
}
