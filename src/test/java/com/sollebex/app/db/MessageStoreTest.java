/*
 * Tests the conversion between the IM SDK's message and the stored Msg entity, and the ObjectBox
 * storage of Msg and Session. messagesConvertBothWays sends one IMMessage through imMsg2Msg and
 * back through msg2IMmessage, then compares every field with a fresh copy.
 * storeKeepsMessagesAndSessions opens a BoxStore in a temporary folder. It puts one Msg and one
 * Session, changes each and puts it again, then reads both back. The store test is skipped on
 * machines that are not x86_64, and the store is closed in finally.
 */
package com.sollebex.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.beetle.im.IMMessage;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ObjectBox message store, and messages to and from the IM SDK. */
public class MessageStoreTest {

    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so the store
     * starts empty and the count checks of 1 hold.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a new message on each call, so the round trip can be checked against an untouched
     * copy. Every field gets a distinct value, so two swapped fields would fail.
     */
    private static IMMessage imMessage() {
        IMMessage message = new IMMessage();
        message.msgLocalID = 7;
        message.secret = true;
        message.plainContent = "hi";
        message.sender = 10001;
        message.receiver = 10002;
        message.timestamp = 1700000000;
        message.content = "{\"text\":\"hi\"}";
        return message;
    }

    @Test
    public void messagesConvertBothWays() {
        // The type is passed on its own because IMMessage has no field for it; the assert checks
        // that it lands on the Msg.
        Msg msg = Msg.imMsg2Msg(Msg.MSG_TYPE_GROUP, imMessage());
        assertEquals(Msg.MSG_TYPE_GROUP, msg.getMsg_type());
        IMMessage back = Msg.msg2IMmessage(msg);
        // A second fresh message is the reference, so a change that imMsg2Msg makes to its
        // argument cannot hide a lost field.
        IMMessage sent = imMessage();
        assertEquals(sent.msgLocalID, back.msgLocalID);
        assertEquals(sent.secret, back.secret);
        assertEquals(sent.plainContent, back.plainContent);
        assertEquals(sent.sender, back.sender);
        assertEquals(sent.receiver, back.receiver);
        assertEquals(sent.timestamp, back.timestamp);
        assertEquals(sent.content, back.content);
        // Both converters must give null for a null message rather than throw.
        assertNull(Msg.imMsg2Msg(0, null));
        assertNull(Msg.msg2IMmessage(null));
    }

    @Test
    public void storeKeepsMessagesAndSessions() throws Exception {
        String arch = System.getProperty("os.arch");
        // ObjectBox serves its Linux native library for x86_64 only.
        assumeTrue(arch.equals("amd64") || arch.equals("x86_64"));
        // MyObjectBox is the builder that ObjectBox generates for the model's entities; pointing
        // it at the temporary folder keeps test runs apart.
        BoxStore store = MyObjectBox.builder().directory(folder.newFolder()).build();
        try {
            Box<Msg> msgs = store.boxFor(Msg.class);
            Msg msg = Msg.imMsg2Msg(Msg.MSG_TYPE_STRANGER, imMessage());
            msg.setSend(true);
            // put gives a new id above zero and writes it back into msg.id. The second put then
            // updates that row rather than inserting a new one, which the count of 1 checks.
            long id = msgs.put(msg);
            assertTrue(id > 0);
            assertEquals(id, msg.id);
            msg.setContent("edited");
            assertEquals(id, msgs.put(msg));
            assertEquals(1, msgs.count());
            // The read-back covers every field: the edited content, the type set by the conversion
            // and the send flag.
            Msg read = msgs.get(id);
            assertEquals(7, read.getMsgLocalID());
            assertTrue(read.isSecret());
            assertEquals("hi", read.getPlainContent());
            assertEquals(10001, read.getSender());
            assertEquals(10002, read.getReceiver());
            assertEquals(1700000000, read.getTimestamp());
            assertEquals("edited", read.getContent());
            assertEquals(Msg.MSG_TYPE_STRANGER, read.getMsg_type());
            assertTrue(read.isSend());

            Box<Session> sessions = store.boxFor(Session.class);
            Session session = new Session();
            session.belong = 10001;
            session.uid = 10002;
            // A non-ASCII name checks that strings are stored and read back unchanged.
            session.name = "李四";
            session.avator = "a.png";
            session.msg = "hi";
            // 1700000000000 is above the int range, so this checks that msg_time keeps all 64
            // bits.
            session.msg_time = 1700000000000L;
            session.msg_count = 3;
            session.msgUid = "m1";
            long sessionId = sessions.put(session);
            assertEquals(sessionId, session.id);
            // The second put must update the same row: the count stays 1 and the read gives 4.
            session.msg_count = 4;
            sessions.put(session);
            assertEquals(1, sessions.count());
            Session back = sessions.get(sessionId);
            assertEquals(10001, back.getBelong());
            assertEquals(10002, back.getUid());
            assertEquals("李四", back.getName());
            assertEquals("a.png", back.getAvator());
            assertEquals("hi", back.getMsg());
            assertEquals(1700000000000L, back.getMsg_time());
            assertEquals(4, back.getMsg_count());
            assertEquals("m1", back.getMsgUid());
        } finally {
            // Closing in finally releases the store even when an assert fails, before
            // TemporaryFolder deletes the directory.
            store.close();
        }
    }
}
