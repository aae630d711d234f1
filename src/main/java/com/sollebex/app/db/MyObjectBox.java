/*
 * Builds the store's binary model for the Msg and Session entities and returns a store builder
 * loaded with that model and with both entity descriptors. Callers finish the configuration and
 * build the store from the returned builder. The entity and property ids declared here must match
 * those in Msg_ and Session_.
 */
package com.sollebex.app.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Msg_.__INSTANCE);
        builder.entity(Session_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id and uid must be those of the highest entity, which here is Msg with
        // id 2.
        modelBuilder.lastEntityId(2, 8336515373639417416L);
        // No indexes or relations are declared, so both last ids are 0.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder msgBuilder = modelBuilder.entity("Msg");
        // lastPropertyId names Msg's highest property id, 10, which belongs to isSend below.
        msgBuilder.id(2, 8336515373639417416L).lastPropertyId(10, 2894246641670535083L);
        msgBuilder.flags(1);

        // Primitive properties carry flags 4 and the string properties carry none. The id carries
        // 1.
        msgBuilder.property("id", 6).id(1, 7501658858386954415L).flags(1);
        // The second argument follows each field's Java type in Msg_: every long gets 6, every int
        // 5, every boolean 1 and every String 9.
        msgBuilder.property("msgLocalID", 5).id(2, 1372918527482835706L).flags(4);
        msgBuilder.property("secret", 1).id(3, 8957422599472726094L).flags(4);
        msgBuilder.property("plainContent", 9).id(4, 1313689764688455864L);
        msgBuilder.property("sender", 6).id(5, 6767362359863764999L).flags(4);
        msgBuilder.property("receiver", 6).id(6, 2893998709469295935L).flags(4);
        msgBuilder.property("timestamp", 5).id(7, 6262065383904192495L).flags(4);
        msgBuilder.property("content", 9).id(8, 7080703775943916034L);
        msgBuilder.property("isSend", 1).id(10, 2894246641670535083L).flags(4);
        msgBuilder.property("msg_type", 5).id(9, 4127885307543679047L).flags(4);

        msgBuilder.entityDone();

        ModelBuilder.EntityBuilder sessionBuilder = modelBuilder.entity("Session");
        // Session's property ids are 1, 2, 3 and 10 to 15, so lastPropertyId points at msgUid with
        // 15.
        sessionBuilder.id(1, 3445927377272885984L).lastPropertyId(15, 5350880395263716686L);
        sessionBuilder.flags(1);

        sessionBuilder.property("id", 6).id(1, 1516043736384226582L).flags(1);
        sessionBuilder.property("belong", 6).id(14, 2078620065308537166L).flags(4);
        sessionBuilder.property("uid", 6).id(2, 8689488737509253364L).flags(4);
        sessionBuilder.property("name", 9).id(3, 629036850272843187L);
        sessionBuilder.property("avator", 9).id(10, 3708594084965196706L);
        sessionBuilder.property("msg", 9).id(11, 1262962908719831721L);
        sessionBuilder.property("msg_time", 6).id(12, 2347127275478228807L).flags(4);
        sessionBuilder.property("msg_count", 5).id(13, 4475490886239510908L).flags(4);
        sessionBuilder.property("msgUid", 9).id(15, 5350880395263716686L);
        sessionBuilder.entityDone();

        // These serialized model bytes are what builder passes to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
