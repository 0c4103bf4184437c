package com.solrenia.core.utils;

import com.solrenia.core.api_response.Res_Currency;

import java.util.ArrayList;

/**
 * App-wide settings. These are the defaults; the server's rider/account/app-setting answer, once
 * stored, overwrites them by name (CoreBaseActivity.AccessAppInfo), hence none is final.
 * Yes/no settings are the strings "true"/"false".
 */
public class App_Setting {
    public static String PUBNUB_PUBLIC_KEY = "demo";
    public static String PUBNUB_SUBSCRIBE_KEY = "demo";
    /** Key of the Google web APIs (maps, places, directions, geocode). */
    public static String api_key = "YOUR_GOOGLE_API_KEY";

    public static String book_for_someone = "true";
    public static String card_enable = "true";
    public static String company_enable = "true";
    public static String country_picker_need = "true";
    public static String email_mandatory = "false";
    /** "true": a phone login or sign-up is confirmed by OTP. */
    public static String login_verification = "true";
    public static String questionnaire_feedback = "true";
    public static String rental_enable = "true";
    public static String ride_otp_need = "true";
    /** "false": no SMS goes out, the OTP comes back in the answer and is filled in. */
    public static String sms_enable = "false";
    public static String wallet_enable = "true";

    /** Currency code used while the user has chosen none (Pref_User_Currency). */
    public static String currency = "ZAR";
    public static ArrayList<Res_Currency> listCurrency = new ArrayList<>();
    public static String default_country_code = "+27";

    /** Marker icons of the static ride map. */
    public static String source_marker = BaseSupport.SERVER_URL + "uploads/markers/source.png";
    public static String destination_marker = BaseSupport.SERVER_URL + "uploads/markers/destination.png";

    /** Kilometres; a longer normal ride gets the maximum-distance alert. */
    public static String normal_ride_maximum_distance = "100";
    /** "Test" starts the card provider in test mode, anything else live. */
    public static String payment_mode = "Test";
    /** Top-up amounts offered on the add-money screen. */
    public static String quick_money_1 = "100";
    public static String quick_money_2 = "200";
    public static String quick_money_3 = "500";

    /** Earliest start of a scheduled ride / a rental, in minutes from now. */
    public static int ride_later_minimum_start_in_minute = 30;
    public static int ride_rent_minimum_start_in_minute = 30;
    /** Length of one pickup-time slot in minutes; divides 60. */
    public static int ride_later_minute_duration = 15;
    public static int ride_rent_minute_duration = 15;

    /** Emergency number the SOS actions call. */
    public static String sos = "112";

    static {
        listCurrency.add(currency("ZAR", "R"));
        listCurrency.add(currency("USD", "$"));
    }

    private static Res_Currency currency(String code, String symbol) {
        Res_Currency currency = new Res_Currency();
        currency.setCurrency_code(code);
        currency.setCurrency_symbol(symbol);
        return currency;
    }
}
