/*
 * Writes Session objects into the store through one transaction cursor, tagging each value with
 * its property id from Session_ and returning the store-assigned id. The library gets instances
 * through the nested Factory that Session_ exposes.
 */
package com.sollebex.app.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "Session".
 */
public final class SessionCursor extends Cursor<Session> {
    private static final Session_.SessionIdGetter ID_GETTER = Session_.__ID_GETTER;

    private final static int __ID_belong = Session_.belong.id;
    private final static int __ID_uid = Session_.uid.id;
    private final static int __ID_name = Session_.name.id;
    private final static int __ID_avator = Session_.avator.id;
    private final static int __ID_msg = Session_.msg.id;
    private final static int __ID_msg_time = Session_.msg_time.id;
    private final static int __ID_msg_count = Session_.msg_count.id;
    private final static int __ID_msgUid = Session_.msgUid.id;


    public SessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Session_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Session entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Session entity) {
        // Each null string is paired with property id 0 instead of its own id. For example, a
        // Session with no avator passes 0 and null in that slot.
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String avator = entity.getAvator();
        int __id4 = avator != null ? __ID_avator : 0;
        String msg = entity.getMsg();
        int __id5 = msg != null ? __ID_msg : 0;
        String msgUid = entity.getMsgUid();
        int __id8 = msgUid != null ? __ID_msgUid : 0;

        // The first call opens the put with PUT_FLAG_FIRST and carries all four strings. It must
        // come before the completing call.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id3, name, __id4, avator, __id5, msg, __id8, msgUid);

        // The completing call carries the three long fields and the int msg_count and finishes the
        // write for entity.id. The returned id is new when entity.id was 0, and it is written back
        // so the next put updates the same record.
        long __id1 = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_belong, entity.getBelong(),
                __ID_uid, entity.getUid(),
                __ID_msg_time, entity.getMsg_time(),
                __ID_msg_count, entity.getMsg_count());
        entity.id = __id1;

        return __id1;
    }

    /**
     * @see io.objectbox.internal.CursorFactory
     */
    @Internal
    static final class Factory implements CursorFactory<Session> {
        @Override
        public Cursor<Session> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SessionCursor(tx, cursor, boxStore);
        }
    }
}
