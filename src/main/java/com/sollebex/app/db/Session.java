/*
 * ObjectBox entity for one stored conversation row: ObjectBox reads and writes the public fields,
 * the getters only read them, and with no setters the fields are assigned directly.
 */
package com.sollebex.app.db;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Stored conversation record, described by Session_ and SessionCursor.
 */
@Entity
public class Session {

    /**
     * ObjectBox treats an id of 0 as a new object and assigns the id when the object is put.
     */
    @Id
    public long id;
    public long belong;
    public long uid;
    public String name;
    public String avator;
    public String msg;
    public long msg_time;
    public int msg_count;
    public String msgUid;

    public long getBelong() {
        return belong;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvator() {
        return avator;
    }

    public String getMsg() {
        return msg;
    }

    public long getMsg_time() {
        return msg_time;
    }

    public int getMsg_count() {
        return msg_count;
    }

    public String getMsgUid() {
        return msgUid;
    }
}
