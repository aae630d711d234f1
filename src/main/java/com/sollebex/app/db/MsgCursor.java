/*
 * Writes Msg objects into the store through one transaction cursor, tagging each value with its
 * property id taken from Msg_ and returning the id the store assigns. The library gets instances
 * through the nested Factory, which Msg_ exposes as its cursor factory.
 */
package com.sollebex.app.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "Msg".
 */
public final class MsgCursor extends Cursor<Msg> {
    private static final Msg_.MsgIdGetter ID_GETTER = Msg_.__ID_GETTER;

    /**
     * These ids are resolved once from Msg_ so that every put reuses them. They must equal the ids
     * declared in MyObjectBox, for example 8 for content.
     */
    private final static int __ID_msgLocalID = Msg_.msgLocalID.id;
    private final static int __ID_secret = Msg_.secret.id;
    private final static int __ID_plainContent = Msg_.plainContent.id;
    private final static int __ID_content = Msg_.content.id;
    private final static int __ID_sender = Msg_.sender.id;
    private final static int __ID_receiver = Msg_.receiver.id;
    private final static int __ID_timestamp = Msg_.timestamp.id;
    private final static int __ID_msg_type = Msg_.msg_type.id;
    private final static int __ID_isSend = Msg_.isSend.id;


    public MsgCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Msg_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Msg entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Msg entity) {
        // A null string gets property id 0, the same id that the unused slots __id2 and __id5
        // carry, so it is passed like an empty slot rather than as a value.
        String plainContent = entity.getPlainContent();
        int __id3 = plainContent != null ? __ID_plainContent : 0;
        String content = entity.getContent();
        int __id4 = content != null ? __ID_content : 0;
        int __id2 = 0;
        int __id5 = 0;

        // The first call opens the put with PUT_FLAG_FIRST. It carries both strings and every
        // primitive except isSend, with booleans passed as 1 or 0, and it must come before the
        // completing call below.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST,
                __id3, plainContent, __id4, content,
                __id2, null, __id5, null,
                __ID_sender, entity.getSender(),
                __ID_receiver, entity.getReceiver(),
                __ID_msgLocalID, entity.getMsgLocalID(),
                __ID_timestamp, entity.getTimestamp(),
                __ID_msg_type, entity.getMsg_type(),
                __ID_secret, entity.isSecret() ? 1 : 0,
                0, 0, 0, 0);

        // The completing call adds isSend and finishes the write for entity.id. For a new Msg with
        // id 0 the returned id is the newly assigned one, and storing it back means a later put
        // updates the same record.
        long __id1 = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_isSend, entity.isSend() ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        entity.id = __id1;

        return __id1;
    }

    /**
     * @see io.objectbox.internal.CursorFactory
     */
    @Internal
    static final class Factory implements CursorFactory<Msg> {
        @Override
        public Cursor<Msg> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MsgCursor(tx, cursor, boxStore);
        }
    }
}
