package com.solrenia.passenger.utils;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.api_response.user_info.Res_User_Info;
import com.solrenia.passenger.pojo.PojoSignUp;

/**
 * The passenger app's shared state. It extends BaseVars, so Vars.staAppInfo and
 * BaseVars.staAppInfo are one field.
 */
public class Vars extends BaseVars {
    /** Set by SingleTonSupport.accessUserInfo from the stored profile. */
    public static Res_User_Info staUserInfo;
    /** The sign-up/login form carried from screen to screen; LoginActivity fills it in. */
    public static PojoSignUp pojoSignUp = new PojoSignUp("", "", "", "", "", "");
    public static String CurrentOTP = "";
    /** Server time, UTC "yyyy-MM-dd HH:mm:ss", from master/datetime. */
    public static String ServerCurrentTime = "";
    /** "New" while a ride is being created: driver positions are not drawn meanwhile. */
    public static String createNewRide = "";
    /** Failed calls in a row (API_Calls). */
    public static int retryService = 0;
    public static int ride_flag = 0;
    public static LatLng sourceDriverLatlng;
    /** Marker images, decoded once. */
    public static Bitmap bitmapSourceMarker, bitmapDestinationMarker;
    /** Label put before amounts on the card screen: the code of the user's currency. */
    public static String strCurrency = App_Setting.currency;
    /** Metres a driver must move before the map redraws him. */
    public static float updateFirebaseDistance = 10;

    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 101;
    public static final int REQUEST_PHONE_CALL = 102;
    public static final int REQUEST_READ_CONTACT = 103;
}
