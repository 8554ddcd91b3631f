/*
 * Holds one chat message as six strings, each with a plain getter and setter, so a reader fills it
 * field by field. Nothing is checked or converted, so the timestamp and read status stay in the
 * text form they arrived in.
 */
package com.telravio.eclearninglms.chatRoom;

/**
 * One chat message as ChatTestActivity reads it from get_messages and RetrofitAdapter shows it.
 */
public class ModelRecycler {
    private String msgid;
    private String msg_tc;
    private String message;
    private String senderID;
    private String timestamp;
    private String read_status;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsg_tc() {
        return msg_tc;
    }

    public void setMsg_tc(String msg_tc) {
        this.msg_tc = msg_tc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }
}
