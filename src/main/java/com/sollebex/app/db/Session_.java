/*
 * Holds the Session entity's metadata for the store: its name, entity id 1, cursor factory, id
 * getter and one Property per stored field, each with its position and its model property id.
 * MyObjectBox registers __INSTANCE with the store builder, and SessionCursor reads the property
 * ids and the id getter from here. The property ids must match those in MyObjectBox.getModel;
 * belong, for example, is 14 in both.
 */
package com.sollebex.app.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Session_ implements EntityInfo<Session> {

    public static final String __ENTITY_NAME = "Session";

    public static final String __DB_NAME = "Session";

    public static final Class<Session> __ENTITY_CLASS = Session.class;

    public static final CursorFactory<Session> __CURSOR_FACTORY = new SessionCursor.Factory();

    /**
     * Equals Session's entity id 1 in MyObjectBox.getModel, one below Msg's 2.
     */
    public static final int __ENTITY_ID = 1;

    @Internal
    static final SessionIdGetter __ID_GETTER = new SessionIdGetter();

    // Must be initialized before the properties, which reference it
    public static final Session_ __INSTANCE = new Session_();

    public static final Property<Session>[] __ALL_PROPERTIES;

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the model property
     * id. The two diverge from belong onward: belong is at position 1 but has id 14.
     */
    public static final Property<Session> id =
            new Property<Session>(Session_.__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<Session> belong =
            new Property<Session>(Session_.__INSTANCE, 1, 14, long.class, "belong");

    public static final Property<Session> uid =
            new Property<Session>(Session_.__INSTANCE, 2, 2, long.class, "uid");

    public static final Property<Session> name =
            new Property<Session>(Session_.__INSTANCE, 3, 3, String.class, "name");

    public static final Property<Session> avator =
            new Property<Session>(Session_.__INSTANCE, 4, 10, String.class, "avator");

    public static final Property<Session> msg =
            new Property<Session>(Session_.__INSTANCE, 5, 11, String.class, "msg");

    public static final Property<Session> msg_time =
            new Property<Session>(Session_.__INSTANCE, 6, 12, long.class, "msg_time");

    public static final Property<Session> msg_count =
            new Property<Session>(Session_.__INSTANCE, 7, 13, int.class, "msg_count");

    public static final Property<Session> msgUid =
            new Property<Session>(Session_.__INSTANCE, 8, 15, String.class, "msgUid");

    public static final Property<Session> __ID_PROPERTY;

    static {
        // Static initializers run in source order, so this block is assigned after the property
        // fields. If it were placed earlier, the array and __ID_PROPERTY would hold nulls. The
        // array order must keep matching each property's second argument.
        __ALL_PROPERTIES = new Property[]{
                id,
                belong,
                uid,
                name,
                avator,
                msg,
                msg_time,
                msg_count,
                msgUid
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<Session> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<Session> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class SessionIdGetter implements IdGetter<Session> {
        @Override
        public long getId(Session object) {
            // Reads the public id field, which SessionCursor.put overwrites with the
            // store-assigned id.
            return object.id;
        }
    }

    @Override
    public IdGetter<Session> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Session>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Session> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }
}
