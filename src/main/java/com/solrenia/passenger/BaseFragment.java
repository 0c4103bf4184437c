/*
 * Shared base for the passenger fragments, giving them the support singleton and helpers for
 * booking rides. It offers a check on whether a given service is running, default dates and
 * time-slot indexes for ride-now, ride-later and rental bookings, and a year-month-day formatter
 * for picked dates. Each later default comes from the current clock plus the configured lead time
 * plus five minutes, read separately by the date helper and the time helper.
 */
package com.solrenia.passenger;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.solrenia.core.base.CoreBaseFragment;
import com.solrenia.core.cosmocalendar.model.Day;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.Calendar;

public class BaseFragment extends CoreBaseFragment {


    public Dialog pick_Dialog;
    public Dialog pickRideDialog;


    public String source_city_priority_1 = "";
    public String source_city_priority_2 = "";
    public String source_city_priority_3 = "";

    public SingleTonSupport support;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // support is set here, so helpers that use it are ready only after super.onCreate returns.
        support = SingleTonSupport.getInstance();
    }

    public boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against each service the system reports; on newer
        // Android versions getRunningServices lists only the app's own services.
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public Day getRideLaterDefaultDateinDay() {
        Calendar calendar = Calendar.getInstance();
        // The default sits five minutes beyond the minimum lead time set in App_Setting.
        calendar.add(Calendar.MINUTE, App_Setting.ride_later_minimum_start_in_minute + 5);
        return new Day(calendar);
    }

    public int getRideLaterDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, App_Setting.ride_later_minimum_start_in_minute + 5);
        // Turns the shifted time into minutes since midnight and integer-divides by the slot
        // length: with a 30-minute lead, 15-minute slots and the clock at 10:07, the shifted 10:42
        // is 642 minutes, giving slot 42.
        int totalMinute = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        return totalMinute / App_Setting.ride_later_minute_duration;
    }

    public Day getRentRideDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, App_Setting.ride_rent_minimum_start_in_minute + 5);
        return new Day(calendar);
    }

    public int getRentRideDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, App_Setting.ride_rent_minimum_start_in_minute + 5);
        int totalMinute = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        return totalMinute / App_Setting.ride_rent_minute_duration;
    }

    public Day getRideNowDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        return new Day(calendar);
    }

    public int getRideNowDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        // Uses the ride-later slot length with no lead time, so it gives the slot holding the
        // current minute.
        int totalMinute = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        return totalMinute / App_Setting.ride_later_minute_duration;
    }

    public String formatSelectedDate(Calendar selectDate) {
        // Each part is zero-padded by prefixing "0" and keeping the last two characters: day 5
        // gives "05", and day 12 gives "012" and then "12". Calendar months start at 0, hence the
        // +1.
        String day = "0" + selectDate.get(Calendar.DAY_OF_MONTH);
        day = day.substring(day.length() - 2);
        String month = "0" + (selectDate.get(Calendar.MONTH) + 1);
        month = month.substring(month.length() - 2);
        String year = "" + selectDate.get(Calendar.YEAR);
        return year + "-" + month + "-" + day;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }


}
