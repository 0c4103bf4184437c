package com.solrenia.passenger.pojo;

import java.io.Serializable;

/**
 * One chat message, stored under Taxi/Live/Chats/{ride}/Messages/{key} and in the local chatmessage
 * table. A bean (no-arg constructor, getters and setters) whose property names are the database
 * keys. sender_id and receiver_id are chat ids ("P_<id>" rider, "D_<id>" driver); sent_on,
 * receive_on and read_on are times in milliseconds, "" while that step has not happened.
 */
public class PojoChatMessage implements Serializable {
    private String message_id = "";
    private String sender_id = "";
    private String receiver_id = "";
    private String message = "";
    private String type = "";
    private String ride_id = "";
    private String sent_on = "";
    private String receive_on = "";
    private String read_on = "";

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getSent_on() {
        return sent_on;
    }

    public void setSent_on(String sent_on) {
        this.sent_on = sent_on;
    }

    public String getReceive_on() {
        return receive_on;
    }

    public void setReceive_on(String receive_on) {
        this.receive_on = receive_on;
    }

    public String getRead_on() {
        return read_on;
    }

    public void setRead_on(String read_on) {
        this.read_on = read_on;
    }
}
