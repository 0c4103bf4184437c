/*
 * Serializable holder for one datetime string, read and replaced through its getter and setter.
 */
package com.solrenia.passenger.pojo;

import java.io.Serializable;

public class PojoChatTyping implements Serializable {

    String datetime;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
