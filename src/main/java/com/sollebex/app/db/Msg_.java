/*
 * Holds the Msg entity's metadata for the store: its name, entity id 2, cursor factory, id getter
 * and one Property per stored field. MyObjectBox registers __INSTANCE with the store builder, and
 * MsgCursor reads the property ids and the id getter from here. The property ids must stay equal
 * to those in MyObjectBox.getModel.
 */
package com.sollebex.app.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Msg_ implements EntityInfo<Msg> {

    public static final String __ENTITY_NAME = "Msg";
    public static final String __DB_NAME = "Msg";
    public static final Class<Msg> __ENTITY_CLASS = Msg.class;
    public static final CursorFactory<Msg> __CURSOR_FACTORY = new MsgCursor.Factory();
    /**
     * Equals the entity id given to Msg in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 2;

    @Internal
    static final MsgIdGetter __ID_GETTER = new MsgIdGetter();

    // Must be initialized before the properties, which reference it
    public static final Msg_ __INSTANCE = new Msg_();

    public static final Property<Msg>[] __ALL_PROPERTIES;

    /**
     * The second argument is the property's position in __ALL_PROPERTIES and the third is its
     * model property id. The trailing true marks id as the id property.
     */
    public static final Property<Msg> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<Msg> msgLocalID =
            new Property<>(__INSTANCE, 1, 2, int.class, "msgLocalID");

    public static final Property<Msg> secret =
            new Property<>(__INSTANCE, 2, 3, boolean.class, "secret");

    public static final Property<Msg> plainContent =
            new Property<>(__INSTANCE, 3, 4, String.class, "plainContent");

    /**
     * content is declared here but sits at position 7, after timestamp, because its position
     * follows the second argument and not the source order. Its property id is 8.
     */
    public static final Property<Msg> content =
            new Property<>(__INSTANCE, 7, 8, String.class, "content");

    public static final Property<Msg> sender =
            new Property<>(__INSTANCE, 4, 5, long.class, "sender");

    public static final Property<Msg> receiver =
            new Property<>(__INSTANCE, 5, 6, long.class, "receiver");

    public static final Property<Msg> timestamp =
            new Property<>(__INSTANCE, 6, 7, int.class, "timestamp");

    /**
     * isSend has property id 10 and msg_type has 9, while their positions are 8 and 9. This
     * matches the order they take in MyObjectBox.getModel.
     */
    public static final Property<Msg> isSend =
            new Property<>(__INSTANCE, 8, 10, boolean.class, "isSend");

    public static final Property<Msg> msg_type =
            new Property<>(__INSTANCE, 9, 9, int.class, "msg_type");

    public static final Property<Msg> __ID_PROPERTY;

    static {
        // Static initializers execute in source order, so this block runs after the property
        // fields above. If it were moved above them, the array and __ID_PROPERTY would hold nulls.
        __ALL_PROPERTIES = new Property[]{
                id,
                msgLocalID,
                secret,
                plainContent,
                sender,
                receiver,
                timestamp,
                content,
                isSend,
                msg_type,
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<Msg> getEntityClass() {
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
    public CursorFactory<Msg> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class MsgIdGetter implements IdGetter<Msg> {
        @Override
        public long getId(Msg object) {
            // Reads the public id field, which MsgCursor.put overwrites with the store-assigned
            // id.
            return object.id;
        }
    }

    @Override
    public IdGetter<Msg> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Msg>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Msg> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }
}
