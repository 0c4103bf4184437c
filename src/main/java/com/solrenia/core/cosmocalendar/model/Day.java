package com.solrenia.core.cosmocalendar.model;

import java.util.Calendar;

/**
 * One calendar day, as handed to CalendarView (preselected day, first selectable day). Only the
 * date part of the calendar counts.
 */
public class Day {

    private final Calendar calendar;

    public Day(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
