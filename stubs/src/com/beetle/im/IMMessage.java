/*
 * Stand-in for the IM SDK's message, which no registry serves: the fields that Msg reads and
 * writes.
 */
package com.beetle.im;

public class IMMessage {
    public int msgLocalID;
    public boolean secret;
    public String plainContent;
    public long sender;
    public long receiver;
    public int timestamp;
    public String content;
}
