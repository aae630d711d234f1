/*
 * Stores one chat message as a database record and copies its content fields to and from the IM
 * library's IMMessage. Both static converters return null for null input and carry only the fields
 * the two types share, so id, msg_type and isSend exist only on the Msg side. MsgCursor reads the
 * values through the getters and writes the store-assigned id back into id.
 */
package com.sollebex.app.db;

import com.beetle.im.IMMessage;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Msg {

    public static final int MSG_TYPE_PEER = 0;
    public static final int MSG_TYPE_GROUP = 1;
    public static final int MSG_TYPE_CUS = 2;
    public static final int MSG_TYPE_STRANGER = 3;


    /**
     * Database key. It stays 0 on a Msg built by imMsg2Msg until MsgCursor.put stores the record
     * and writes the assigned id here.
     */
    @Id
    public long id;
    public int msgLocalID;
    public boolean secret;
    public String plainContent;
    public long sender;
    public long receiver;
    public int timestamp;
    public String content;
    /**
     * 0 单聊
     * 1 群聊
     * 2 客服
     * 3 陌生人
     */
    int msg_type;

    public boolean isSend;

    /**
     * messageType is stored as given with no range check, so callers are expected to pass one of
     * the MSG_TYPE constants. isSend is left false and must be set separately.
     */
    public static Msg imMsg2Msg(int messageType, IMMessage msg) {
        if (msg != null) {
            Msg message = new Msg();
            message.setMsg_type(messageType);
            message.setMsgLocalID(msg.msgLocalID);
            message.setSecret(msg.secret);
            message.setPlainContent(msg.plainContent);
            message.setSender(msg.sender);
            message.setReceiver(msg.receiver);
            message.setTimestamp(msg.timestamp);
            message.setContent(msg.content);
            return message;
        }
        return null;
    }

    /**
     * msg_type, isSend and id are dropped here. A round trip through imMsg2Msg therefore loses
     * them unless the caller passes the type again.
     */
    public static IMMessage msg2IMmessage(Msg msg) {
        if (msg == null) return null;
        IMMessage message = new IMMessage();
        message.msgLocalID = msg.msgLocalID;
        message.secret = msg.secret;
        message.plainContent = msg.plainContent;
        message.sender = msg.sender;
        message.receiver = msg.receiver;
        message.timestamp = msg.timestamp;
        message.content = msg.content;
        return message;
    }

    public int getMsgLocalID() {
        return msgLocalID;
    }

    public void setMsgLocalID(int msgLocalID) {
        this.msgLocalID = msgLocalID;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public String getPlainContent() {
        return plainContent;
    }

    public void setPlainContent(String plainContent) {
        this.plainContent = plainContent;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public long getReceiver() {
        return receiver;
    }

    public void setReceiver(long receiver) {
        this.receiver = receiver;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
