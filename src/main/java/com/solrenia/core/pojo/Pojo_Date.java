/*
 * Carries the five display parts of one date-time as strings, each "" by default, so an instance
 * whose input did not parse shows blanks, not null.
 */
package com.solrenia.core.pojo;

/**
 * A local date-time split for display (BaseSupport.formatCustomDate): date "05", month "Mar",
 * year "2024", day "Tue", time "09:30 AM".
 */
public class Pojo_Date {
    /**
     * Day of month is two digits ("dd"); month and weekday are short names in the device's
     * language; time is 12-hour with the locale's AM/PM marker.
     */
    String date = "";
    String month = "";
    String year = "";
    String day = "";
    String time = "";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
