package com.solrenia.core.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrenia.core.R;
import com.solrenia.core.cosmocalendar.model.Day;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar for picking a day, built in code: a header with Previous / Next buttons and the
 * month name, a row of week-day titles and a 6 x 7 grid of days. A tap picks one day
 * (OnDateSelectedListener): both callers ask for selection type 0 and the horizontal orientation,
 * and leave the range listener empty, so no other mode is offered. Days before the
 * setBeforeDisableDate day are greyed and cannot be picked.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar date);
    }

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    private static final int SELECTED_BACKGROUND = 0xFF1565C0;
    private static final int DISABLED_TEXT = 0xFF9E9E9E;

    private final Button btnPrevious, btnNext;
    private final TextView txtMonth;
    private final TextView[] weekDayTitles = new TextView[7];
    private final TextView[] cells = new TextView[42];

    /** First day of the month on show. */
    private final Calendar shownMonth = startOfDay(Calendar.getInstance());
    private int firstDayOfWeek = Calendar.SUNDAY;
    private int dayTextColor = 0xFF212121, selectedDayTextColor = Color.WHITE;
    private Calendar selectedDate, firstEnabledDate;
    private OnDateSelectedListener onDateSelectedListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        btnPrevious = new Button(context);
        btnPrevious.setText(R.string.core_calendar_previous);
        btnNext = new Button(context);
        btnNext.setText(R.string.core_calendar_next);
        txtMonth = new TextView(context);
        txtMonth.setGravity(Gravity.CENTER);
        txtMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtMonth.setTypeface(Typeface.DEFAULT_BOLD);
        txtMonth.setTextColor(dayTextColor);
        header.addView(btnPrevious);
        header.addView(txtMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(btnNext);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btnPrevious.setOnClickListener(v -> showMonth(-1));
        btnNext.setOnClickListener(v -> showMonth(1));

        addView(row(context, weekDayTitles, 14, 0));
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int r = 0; r < 6; r++) {
            TextView[] rowCells = new TextView[7];
            addView(row(context, rowCells, 16, cellHeight));
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                cells[index] = rowCells[c];
                cells[index].setOnClickListener(v -> onCellClicked(index));
            }
        }
        refresh();
    }

    private static LinearLayout row(Context context, TextView[] views, int textSp, int height) {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(context);
            views[i].setGravity(Gravity.CENTER);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
            row.addView(views[i], new LayoutParams(0, height > 0 ? height : LayoutParams.WRAP_CONTENT, 1));
        }
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Months are paged side by side with the Previous / Next buttons (0, horizontal). */
    public void setCalendarOrientation(int orientation) {
    }

    /** 0 picks a single day, the one type offered. */
    public void setSelectionType(int selectionType) {
    }

    /** Calendar.SUNDAY ... Calendar.SATURDAY: the day shown in the first column. */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        refresh();
    }

    /** Takes a colour resource id (R.color.x), as the app's callers pass. */
    public void setWeekDayTitleTextColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        for (TextView title : weekDayTitles) {
            title.setTextColor(color);
        }
    }

    public void setDayTextColor(int color) {
        dayTextColor = color;
        txtMonth.setTextColor(color);
        refresh();
    }

    public void setSelectedDayTextColor(int color) {
        selectedDayTextColor = color;
        refresh();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    /** Ranges are not offered (see the class comment), so this listener is never told. */
    public void setOnDateRangeSelectedListener(OnDateRangeSelectedListener listener) {
    }

    /** Selects the day, shows its month and tells the date listener, as a tap would. */
    public void setSelectedSingleDate(Day day) {
        selectedDate = startOfDay(day.getCalendar());
        shownMonth.setTimeInMillis(selectedDate.getTimeInMillis());
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected((Calendar) selectedDate.clone());
        }
    }

    /** Days before this one cannot be picked. */
    public void setBeforeDisableDate(Day day) {
        firstEnabledDate = startOfDay(day.getCalendar());
        refresh();
    }

    private void showMonth(int step) {
        shownMonth.add(Calendar.MONTH, step);
        refresh();
    }

    private void onCellClicked(int index) {
        Calendar date = dateOfCell(index);
        if (date == null || !isEnabled(date)) {
            return;
        }
        selectedDate = date;
        refresh();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected((Calendar) date.clone());
        }
    }

    /** The day a grid cell stands for in the month on show, or null for a blank cell. */
    private Calendar dateOfCell(int index) {
        int day = index - (shownMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7 + 1;
        if (day < 1 || day > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar date = (Calendar) shownMonth.clone();
        date.set(Calendar.DAY_OF_MONTH, day);
        return date;
    }

    private boolean isEnabled(Calendar date) {
        return firstEnabledDate == null || !date.before(firstEnabledDate);
    }

    private void refresh() {
        txtMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        String[] weekDays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekDayTitles[i].setText(weekDays[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }
        for (int i = 0; i < cells.length; i++) {
            Calendar date = dateOfCell(i);
            TextView cell = cells[i];
            if (date == null) {
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setEnabled(false);
                continue;
            }
            boolean enabled = isEnabled(date);
            boolean picked = sameDay(date, selectedDate);
            cell.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            cell.setEnabled(enabled);
            cell.setTextColor(picked ? selectedDayTextColor : enabled ? dayTextColor : DISABLED_TEXT);
            cell.setBackgroundColor(picked ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        }
        // No paging back into months that hold no selectable day.
        Calendar previousMonthEnd = (Calendar) shownMonth.clone();
        previousMonthEnd.add(Calendar.DAY_OF_MONTH, -1);
        btnPrevious.setEnabled(isEnabled(previousMonthEnd));
    }

    private static boolean sameDay(Calendar date, Calendar other) {
        return other != null && date.getTimeInMillis() == other.getTimeInMillis();
    }

    private static Calendar startOfDay(Calendar source) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
