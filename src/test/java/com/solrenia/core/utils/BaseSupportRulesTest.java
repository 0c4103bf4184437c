package com.solrenia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.base.CoreBaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

/** The rules of server times, money and numbers that booking, receipts and wallet rest on. */
public class BaseSupportRulesTest {
    private final BaseSupport support = new BaseSupport();
    private TimeZone zone;
    private Locale locale;
    private Res_Currency currency;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        currency = BaseVars.staUserCurrency;
        // A zone with summer time, west of UTC, so a conversion crosses midnight
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        BaseVars.staUserCurrency = currency;
    }

    @Test
    public void serverTimesConvertBetweenUtcAndTheDeviceZone() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        assertEquals("2024-01-14 22:30:00", support.convertUTCToLocal("2024-01-15 03:30:00", pattern, ""));
        assertEquals("2024-07-14 23:30:00", support.convertUTCToLocal("2024-07-15 03:30:00", pattern, ""));
        assertEquals("2024-01-15 03:30:00", support.convertLocalToUTC("2024-01-14 22:30:00", pattern, ""));
        assertEquals("2024-07-15 03:30:00", support.convertLocalToUTC("2024-07-14 23:30:00", pattern, ""));
        assertEquals("", support.convertUTCToLocal("", pattern, ""));
        // waiting and arrival timers count from the difference of two server times
        assertEquals(5 * 60 * 1000L, support.subtractDate("2024-07-15 03:35:00", "2024-07-15 03:30:00"));
        // pickup slots: slot 42 of 15 minutes starts at 10:30
        assertEquals("10:30:00", support.minToTime24HourFormat(42, 15));
        assertEquals("10:30 AM", support.minToTime12HourFormat(42, 15));
    }

    @Test
    public void aScheduledRideOrRentalMustStartAfterTheServerClock() {
        // picked 10:00 local in New York in July = 14:00 UTC
        String rideUtc = support.convertLocalToUTC("2024-07-15 10:00:00", "yyyy-MM-dd HH:mm:ss", "");
        assertTrue(support.validateRideLaterTime("2024-07-15 13:45:00", rideUtc));
        assertFalse(support.validateRideLaterTime("2024-07-15 14:00:00", rideUtc));
        assertTrue(support.validateRentTime("2024-07-15 13:45:00", rideUtc));
        // no server time known: no booking
        assertFalse(support.validateRideLaterTime("", rideUtc));
    }

    @Test
    public void moneyIsRoundedHalfUpToCentsAndGrouped() {
        assertEquals("1,234.50", support.formatAmount("1234.5", false));
        assertEquals("2.67", support.formatAmount("2.665", false));
        assertEquals("0.00", support.formatAmount("", false));
        Res_Currency rand = new Res_Currency();
        rand.setCurrency_code("ZAR");
        rand.setCurrency_symbol("R");
        BaseVars.staUserCurrency = rand;
        assertEquals("R 1,234.50", support.formatAmount("1234.5", true));
        // the chart reads the grouped number back
        assertEquals(1234.5f, support.convertToFloat(support.formatAmount("1234.5", false)), 0f);
        // the payment gateway gets two decimals without grouping
        assertEquals("1234.57", support.userPaymentRoundAmount("1234.567"));
        // receipt rows show only the fare parts that are there
        assertTrue(support.checkFareValid("12"));
        assertFalse(support.checkFareValid("0.00"));
        assertFalse(support.checkFareValid(""));
    }

    @Test
    public void numbersFromGsonMapsLoseTheirDotZero() {
        assertEquals("5", support.replaceDotZero("5.0"));
        assertEquals("12.5", support.replaceDotZero("12.5"));
        assertNull(new CoreBaseResponse().replaceDotZero(null));
        assertEquals(3, support.convertToInteger("3.0"));
        assertEquals(0, support.convertToInteger(""));
        // an API answer arrives as a Gson map: the number 5 becomes "5.0" in a String field
        Object answer = new Gson().fromJson("{\"id\": 7, \"booking_status\": 5}", Object.class);
        Res_Ride_Info ride = support.onPojoBuilder(answer, Res_Ride_Info.class);
        assertEquals("5", ride.getBooking_status());
        assertEquals("7", ride.getId());
    }
}
