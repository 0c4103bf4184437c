package com.solrenia.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.solrenia.core.R;
import com.solrenia.core.base.CoreBaseResponse;
import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.core.pojo.Pojo_Status;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The helpers every screen uses through SingleTonSupport: preferences, JSON, numbers and money,
 * server times, map arithmetic, images and alerts.
 */
public class BaseSupport {
    /** The preferences file; ChatRoomActivity and BookRideFragment listen on it too. */
    public static final String PREF_FILE = "TaxiLiveAfrica";
    /**
     * The one setting that points the backend, Google's web APIs and the upload host at another
     * server (e.g. the stand-in on this machine): the system property passenger.server, as
     * "http://127.0.0.1:8089/". Unset, every address keeps its default.
     */
    public static final String SERVER_PROPERTY = "passenger.server";
    /** The backend. Uploaded images and ride receipts are fetched from it. */
    public static String SERVER_URL = hostUrl("http://api.backend.example:6979/");
    /** dbstring sent until the access key is verified (KeyVerificationActivity sends the same). */
    static final String DEFAULT_DB_STRING = "YOUR_ACCESS_KEY";
    /** Every date-time the server sends or takes, in UTC. */
    static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** The address itself, or, when passenger.server is set, the same path on that server. */
    public static String hostUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        return server.isEmpty() ? url : url.replaceFirst("^[a-z]+://[^/]+/", server.endsWith("/") ? server : server + "/");
    }

    //---------------------------------------------Preferences----------------------------------------------------

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, "" when there is none. */
    public String getPref(Context context, String key) {
        return getPrefDefault(context, key, "");
    }

    public String getPrefDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** Stores the value; listeners registered on the file hear of it. */
    public void setPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The dbstring header of every API call. */
    public String buildDBString(Context context) {
        return getPrefDefault(context, "Pref_DB_String", DEFAULT_DB_STRING);
    }

    public void updateDBString(Context context, String dbstring) {
        setPref(context, "Pref_DB_String", dbstring);
    }

    /** The device's ANDROID_ID. */
    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //---------------------------------------------JSON----------------------------------------------------

    /** An API answer (a Gson map) as the given class; null when it does not fit. */
    public <T> T onPojoBuilder(Object response, Class<T> cls) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(response), cls);
        } catch (Exception e) {
            Logger("onPojoBuilder", e.getMessage());
            return null;
        }
    }

    /** JSON text as the given class; null when it does not fit. */
    public <T> T onStringToModel(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            Logger("onStringToModel", e.getMessage());
            return null;
        }
    }

    /** "12.0" becomes "12"; other values come back as they are (as the responses' getters do). */
    public String replaceDotZero(String value) {
        return new CoreBaseResponse().replaceDotZero(value);
    }

    //---------------------------------------------Numbers and money----------------------------------------------------

    /** 0 for null, "" or text that is no number; grouping commas are ignored. */
    public double convertToDouble(String value) {
        try {
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public float convertToFloat(String value) {
        return (float) convertToDouble(value);
    }

    /** "3.0" gives 3; the fraction is dropped. */
    public int convertToInteger(String value) {
        return (int) convertToDouble(value);
    }

    private BigDecimal roundAmount(String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim().replace(",", ""));
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Money for display: two decimals rounded half up, grouped by commas ("1,234.50"); with the
     * currency, the symbol of the user's currency goes first ("R 1,234.50").
     */
    public String formatAmount(String amount, boolean withCurrency) {
        String value = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(roundAmount(amount));
        if (!withCurrency) {
            return value;
        }
        Res_Currency currency = BaseVars.staUserCurrency;
        String symbol = currency == null || currency.getCurrency_symbol().isEmpty() ? App_Setting.currency : currency.getCurrency_symbol();
        return symbol + " " + value;
    }

    /** Whether a fare part is there and not zero. */
    public boolean checkFareValid(String amount) {
        return convertToDouble(amount) != 0;
    }

    /** The amount for the payment gateway: two decimals rounded half up, no grouping ("1234.50"). */
    public String userPaymentRoundAmount(String amount) {
        return roundAmount(amount).toPlainString();
    }

    /** All but the last four digits hidden: "**** **** **** 4242". */
    public static String formatCardNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() <= 4 ? digits : "**** **** **** " + digits.substring(digits.length() - 4);
    }

    /** The stored expiry "MMYYYY" (month then year) as "MM/YYYY". */
    public static String formatCardExpiry(String expiry) {
        String digits = expiry == null ? "" : expiry.replaceAll("\\D", "");
        return digits.length() < 4 ? expiry : digits.substring(0, 2) + "/" + digits.substring(2);
    }

    //---------------------------------------------Date and time----------------------------------------------------
    // The last String parameter of several formatters is the pattern of the input; every caller
    // passes "", which means the server's "yyyy-MM-dd HH:mm:ss" (or the method's own input form).

    private static Date parse(String value, String pattern, TimeZone zone) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(value.trim().replaceAll("\\s+", " "));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern, TimeZone zone, Locale locale) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(zone);
        return format.format(date);
    }

    private static String inputPattern(String pattern, String fallback) {
        return pattern == null || pattern.isEmpty() ? fallback : pattern;
    }

    /** A server (UTC) time in this device's zone, in outPattern; "" when it does not parse. */
    public String convertUTCToLocal(String utc, String outPattern, String inPattern) {
        Date date = parse(utc, inputPattern(inPattern, SERVER_FORMAT), UTC);
        return format(date, outPattern, TimeZone.getDefault(), Locale.getDefault());
    }

    /** A local time written in pattern as the same moment in UTC, in the same pattern. */
    public String convertLocalToUTC(String local, String pattern, String unused) {
        return format(parse(local, pattern, TimeZone.getDefault()), pattern, UTC, Locale.US);
    }

    /** "yyyy-MM-dd HH:mm:ss" (extra spaces allowed) in outPattern, no change of zone. */
    public String formatDateTimeFromString(String dateTime, String outPattern, String inPattern) {
        Date date = parse(dateTime, inputPattern(inPattern, SERVER_FORMAT), TimeZone.getDefault());
        return format(date, outPattern, TimeZone.getDefault(), Locale.getDefault());
    }

    /** "HH:mm:ss" in outPattern, e.g. "hh:mm a". */
    public String formatTimeFromString(String time, String outPattern, String inPattern) {
        return format(parse(time, inputPattern(inPattern, "HH:mm:ss"), UTC), outPattern, UTC, Locale.getDefault());
    }

    /** A date ("yyyy-MM-dd", a time after it is ignored) in outPattern; the text itself when it does not parse. */
    public String formatDateFromString(String date, String outPattern, String inPattern) {
        Date parsed = parse(date, inputPattern(inPattern, "yyyy-MM-dd"), TimeZone.getDefault());
        return parsed == null ? date : format(parsed, outPattern, TimeZone.getDefault(), Locale.getDefault());
    }

    /** A local date-time written in pattern; null when it does not parse. */
    public Date formatDateFromString(String dateTime, String pattern) {
        return parse(dateTime, pattern, TimeZone.getDefault());
    }

    public String formatDateFromDate(Date date, String pattern) {
        return format(date, pattern, TimeZone.getDefault(), Locale.US);
    }

    /** Epoch milliseconds (as text) as a local time in pattern. */
    public String formatDateTimeFromMilliSec(String millis, String pattern) {
        try {
            return format(new Date(Long.parseLong(millis.trim())), pattern, TimeZone.getDefault(), Locale.getDefault());
        } catch (Exception e) {
            return "";
        }
    }

    /** The time a slot starts at (slot × slotMinutes minutes after midnight), e.g. "10:30 AM". */
    public String minToTime12HourFormat(int slot, int slotMinutes) {
        return format(new Date(slot * slotMinutes * 60000L), "hh:mm a", UTC, Locale.getDefault());
    }

    /** The time a slot starts at as "HH:mm:ss", e.g. "10:30:00". */
    public String minToTime24HourFormat(int slot, int slotMinutes) {
        return format(new Date(slot * slotMinutes * 60000L), "HH:mm:ss", UTC, Locale.US);
    }

    /** Milliseconds from the earlier to the later server time; 0 when one does not parse. */
    public long subtractDate(String laterUtc, String earlierUtc) {
        Date later = parse(laterUtc, SERVER_FORMAT, UTC), earlier = parse(earlierUtc, SERVER_FORMAT, UTC);
        return later == null || earlier == null ? 0 : later.getTime() - earlier.getTime();
    }

    private boolean isAfterServerTime(String serverUtc, String rideUtc) {
        Date server = parse(serverUtc, SERVER_FORMAT, UTC), ride = parse(rideUtc, SERVER_FORMAT, UTC);
        return server != null && ride != null && ride.after(server);
    }

    /** Whether a scheduled ride's time (UTC) is later than the server's clock (UTC). */
    public boolean validateRideLaterTime(String serverUtc, String rideUtc) {
        return isAfterServerTime(serverUtc, rideUtc);
    }

    /** Whether a rental's start (UTC) is later than the server's clock (UTC). */
    public boolean validateRentTime(String serverUtc, String rideUtc) {
        return isAfterServerTime(serverUtc, rideUtc);
    }

    public String getCurrentTimeMillis() {
        return "" + System.currentTimeMillis();
    }

    /** Epoch milliseconds, which count from a UTC instant whatever the device's zone. */
    public String getUTCCurrentTimeMillis() {
        return "" + System.currentTimeMillis();
    }

    public String getCurrentUTCTimeFormat() {
        return format(new Date(), SERVER_FORMAT, UTC, Locale.US);
    }

    /** Two digits at least: "5" becomes "05". */
    public String formatTimer(String value) {
        return value.length() < 2 ? "0" + value : value;
    }

    /** A local "yyyy-MM-dd HH:mm:ss" split into "05", "Mar", "2024", "Tue", "09:30 AM"; all "" when it does not parse. */
    public Pojo_Date formatCustomDate(String localDateTime) {
        Pojo_Date pojoDate = new Pojo_Date();
        Date date = parse(localDateTime, SERVER_FORMAT, TimeZone.getDefault());
        if (date != null) {
            TimeZone zone = TimeZone.getDefault();
            Locale locale = Locale.getDefault();
            pojoDate.setDate(format(date, "dd", zone, locale));
            pojoDate.setMonth(format(date, "MMM", zone, locale));
            pojoDate.setYear(format(date, "yyyy", zone, locale));
            pojoDate.setDay(format(date, "EEE", zone, locale));
            pojoDate.setTime(format(date, "hh:mm a", zone, locale));
        }
        return pojoDate;
    }

    /**
     * The name, colour and icon of a booking status: 0 new, 1 searching, 2 accepted, 3 arrived,
     * 4 riding, 11 waiting, 5 completed and unpaid, 9 completed, 6 cancelled by the rider,
     * 7 by the driver, 10 by the admin, 8 no driver found.
     */
    public Pojo_Status formatCustomStatus(Context context, String bookingStatus) {
        int name, color;
        switch (String.valueOf(replaceDotZero(bookingStatus))) {
            case "0":
                name = R.string.core_status_new;
                color = R.color.core_status_idle;
                break;
            case "1":
                name = R.string.core_status_searching;
                color = R.color.core_status_pending;
                break;
            case "2":
                name = R.string.core_status_accepted;
                color = R.color.core_status_active;
                break;
            case "3":
                name = R.string.core_status_arrived;
                color = R.color.core_status_active;
                break;
            case "4":
                name = R.string.core_status_riding;
                color = R.color.core_status_active;
                break;
            case "11":
                name = R.string.core_status_waiting;
                color = R.color.core_status_pending;
                break;
            case "5":
                name = R.string.core_status_payment_pending;
                color = R.color.core_status_pending;
                break;
            case "9":
                name = R.string.core_status_completed;
                color = R.color.core_status_done;
                break;
            case "6":
                name = R.string.core_status_cancelled_by_you;
                color = R.color.core_status_cancelled;
                break;
            case "7":
                name = R.string.core_status_cancelled_by_driver;
                color = R.color.core_status_cancelled;
                break;
            case "10":
                name = R.string.core_status_cancelled_by_admin;
                color = R.color.core_status_cancelled;
                break;
            case "8":
                name = R.string.core_status_no_driver;
                color = R.color.core_status_cancelled;
                break;
            default:
                name = R.string.core_status_unknown;
                color = R.color.core_status_idle;
        }
        Pojo_Status status = new Pojo_Status();
        status.setStatus_name(context.getString(name));
        status.setColor(color);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.core_status_dot).mutate();
        icon.setTint(ContextCompat.getColor(context, color));
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        status.setIcon(icon);
        return status;
    }

    //---------------------------------------------Map----------------------------------------------------

    /** "lat,lng" as a point; null when it does not hold two numbers. */
    public LatLng formatLatLngFromString(String latLng) {
        try {
            String[] parts = latLng.split(",");
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A point that is there and not (0, 0). */
    public boolean isValidLocation(LatLng latLng) {
        return latLng != null && !(latLng.latitude == 0 && latLng.longitude == 0);
    }

    /** Metres between two points along the earth's surface. */
    public float calculateDirectDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /** The whole zoom level at which the screen's width spans metersWide at that latitude (1 to 20). */
    public double getZoomForMetersWide(Context context, double metersWide, double latitude) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double widthDp = metrics.widthPixels / metrics.density;
        double equator = 40075004;
        double zoom = Math.log(equator * widthDp * Math.cos(Math.toRadians(latitude)) / (256 * metersWide)) / Math.log(2);
        return Math.floor(Math.max(1, Math.min(20, zoom)));
    }

    private Bitmap resizeMarker(Context context, Bitmap bitmap, int heightDp) {
        int height = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public Bitmap resizeSourceMarker(Context context, Bitmap bitmap) {
        return resizeMarker(context, bitmap, 36);
    }

    public Bitmap resizeDestinationMarker(Context context, Bitmap bitmap) {
        return resizeMarker(context, bitmap, 36);
    }

    public Bitmap resizeDriverMarker(Context context, Bitmap bitmap) {
        return resizeMarker(context, bitmap, 44);
    }

    public int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** A number in a DecimalFormat pattern, with a "." for decimals ("12.345", "#.#" gives "12.3"). */
    public String formatDoubleValue(String value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(convertToDouble(value));
    }

    /** Kilometres for display: "12.3 km". */
    public String formatTravelDistance(String km) {
        return formatDoubleValue(km, "0.#") + " km";
    }

    /** Minutes for display: "25 min", "1 hr 5 min". */
    public String formatTravelDuration(Context context, String minutes) {
        int total = (int) Math.round(convertToDouble(minutes));
        return total < 60 ? context.getString(R.string.core_duration_minutes, total)
                : context.getString(R.string.core_duration_hours_minutes, total / 60, total % 60);
    }

    /** Distance and time ridden so far: "4.2 km | 12 min". */
    public String formatCurrentRiding(String distance, String duration) {
        return formatTravelDistance(distance) + " | " + formatDoubleValue(duration, "0") + " min";
    }

    /** Dialling code and number: "+27 821234567"; the number alone without a code. */
    public String formatPhoneCCP(String ccp, String number) {
        return ccp == null || ccp.trim().isEmpty() ? number : ccp.trim() + " " + number;
    }

    //---------------------------------------------Images and alerts----------------------------------------------------

    /** Address of an image the server names by its path, e.g. "riders/5.jpg". */
    public String buildServerImage(String path) {
        return SERVER_URL + "uploads/" + path;
    }

    private RequestCreator load(String url) {
        return Picasso.get().load(url == null || url.isEmpty() ? null : url);
    }

    public void showImage(ImageView imageView, String url) {
        load(url).fit().centerCrop().into(imageView);
    }

    /** Shows the progress bar until the image has loaded or failed. */
    public void showImage(ImageView imageView, String url, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        load(url).fit().centerCrop().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void showImage(ImageView imageView, String url, int placeholder) {
        load(url).placeholder(placeholder).error(placeholder).fit().centerCrop().into(imageView);
    }

    public void showImage(ImageView imageView, File file) {
        Picasso.get().load(file).fit().centerCrop().into(imageView);
    }

    /** The image at its own proportions, not cropped to the view. */
    public void showImageNonFit(ImageView imageView, String url) {
        load(url).into(imageView);
    }

    /** A person's photo; the dummy user stands in while it loads or when there is none. */
    public void showUserImage(ImageView imageView, String url) {
        load(url).placeholder(R.drawable.ic_dummy_user).error(R.drawable.ic_dummy_user).fit().centerCrop().into(imageView);
    }

    public void showUserImage(ImageView imageView, File file) {
        Picasso.get().load(file).placeholder(R.drawable.ic_dummy_user).error(R.drawable.ic_dummy_user).fit().centerCrop().into(imageView);
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showAlertWithOutTitle(Context context, String message) {
        showAlertWithTitle(context, null, message);
    }

    /** A message with an OK button; nothing when the screen is already closing. */
    public void showAlertWithTitle(Context context, String title, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(100);
        }
    }

    /** Downloads the ride's receipt (a PDF from the backend) into Downloads, with a notification. */
    public void downloadFile(Activity activity, String rideId, String bookingId) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(SERVER_URL + "ride/invoice/" + rideId))
                .addRequestHeader("dbstring", buildDBString(activity))
                .addRequestHeader("Authorization", "Bearer " + getPref(activity, "Pref_User_Token"))
                .setTitle(activity.getString(R.string.core_receipt_title, bookingId))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Receipt_" + bookingId + ".pdf");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        showToast(activity, activity.getString(R.string.core_receipt_downloading));
    }

    //---------------------------------------------Validation and app info----------------------------------------------------

    public boolean validateMailId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** 6 to 15 digits, without the dialling code. */
    public boolean validateMobileNumber(String number) {
        return number.trim().matches("[0-9]{6,15}");
    }

    /** Whether the text is a phone number (digits, maybe after a "+") rather than an e-mail. */
    public boolean isMobile(String text) {
        return text.trim().matches("\\+?[0-9]+");
    }

    /** This installation's package name and version name. */
    public Pojo_App_Information getApplicationInfo(Context context) {
        Pojo_App_Information info = new Pojo_App_Information();
        info.setPackage_name(context.getPackageName());
        try {
            info.setVersion_name(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger("getApplicationInfo", e.getMessage());
        }
        return info;
    }

    /** The languages the app offers (codes and names in core.xml). */
    public ArrayList<Pojo_Language> getLanguages(Context context) {
        Resources resources = context.getResources();
        String[] codes = resources.getStringArray(R.array.core_language_codes);
        String[] names = resources.getStringArray(R.array.core_language_names);
        ArrayList<Pojo_Language> languages = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            languages.add(new Pojo_Language(codes[i], names[i]));
        }
        return languages;
    }

    /** Name of the language in Pref_App_Language (English when none is chosen). */
    public String getAppLanguageName(Context context) {
        String code = getPrefDefault(context, "Pref_App_Language", "en");
        ArrayList<Pojo_Language> languages = getLanguages(context);
        for (Pojo_Language language : languages) {
            if (language.getCode().equals(code)) {
                return language.getName();
            }
        }
        return languages.get(0).getName();
    }

    /** Labels of the payment spinner, by position: cash ("1"), wallet ("3"), card ("2"). */
    public List<String> getPaymentMethod() {
        return new ArrayList<>(Arrays.asList("Cash", "Wallet", "Card"));
    }

    public static void Logger(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
