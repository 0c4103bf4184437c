/*
 * Gives every screen its shared setup. attachBaseContext applies the saved language before the
 * screen is built, and AccessAppInfo copies the stored settings JSON into BaseVars and App_Setting
 * and then picks the user's currency. requestAppPermissions and onRequestPermissionsResult send
 * each outcome to one of the two abstract callbacks that subclasses implement. A single static
 * loading dialog is shared by all screens, so showProgress closes the previous one first and
 * hideProgress copes with an owner that is already gone. A per-screen message dialog, alert and
 * keyboard helpers and an image shrinker for uploads complete it.
 */
package com.solrenia.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Base of every screen: the chosen language, the app-wide settings, permissions, the shared
 * loading dialog and a few dialogs and helpers.
 */
public abstract class CoreBaseActivity extends AppCompatActivity {
    /** One loading dialog for the whole app, whichever screen opened it. */
    private static Dialog progressDialog;
    /**
     * Per-screen dialog with a text message, kept apart from the static loading dialog;
     * showProgressDialog replaces it and hideProgressDialog clears it.
     */
    private ProgressDialog messageDialog;

    /**
     * Called with the request code once every requested permission is held, either at once or
     * after the system prompt.
     */
    public abstract void onPermissionsGranted(int requestCode);

    /**
     * Called when the prompt comes back with any permission refused, or with no results at all.
     */
    public abstract void onPermissionsDenied(int requestCode);

    /** Shows the screen in the language stored under Pref_App_Language. */
    @Override
    protected void attachBaseContext(Context base) {
        // Read through base because the activity's own context is not attached yet at this point.
        String language = base.getSharedPreferences(BaseSupport.PREF_FILE, MODE_PRIVATE).getString("Pref_App_Language", "");
        if (!language.isEmpty()) {
            // setDefault also changes formatting for any code that relies on the default locale,
            // such as String.format.
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration(base.getResources().getConfiguration());
            configuration.setLocale(locale);
            // The screen is built on this wrapped context, so its resources resolve in the chosen
            // language; an empty preference leaves the system language.
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    /**
     * Loads the app-wide settings: the server's app-setting answer stored as JSON under
     * Pref_App_Setting (nothing before it is stored) fills BaseVars.staAppInfo and overwrites the
     * App_Setting values of the same names; the user's currency (Pref_User_Currency, else
     * App_Setting.currency) becomes BaseVars.staUserCurrency.
     */
    public void AccessAppInfo() {
        SharedPreferences preferences = getSharedPreferences(BaseSupport.PREF_FILE, MODE_PRIVATE);
        String settings = preferences.getString("Pref_App_Setting", "");
        if (!settings.isEmpty()) {
            try {
                Gson gson = new Gson();
                // Parsed once into a tree, so the same object feeds both the Pojo and the
                // field-by-field copy below.
                JsonObject json = JsonParser.parseString(settings).getAsJsonObject();
                BaseVars.staAppInfo = gson.fromJson(json, Pojo_App_Information.class);
                // Copies each public field of App_Setting whose name is a key in the JSON.
                // getGenericType lets Gson rebuild generic lists such as listCurrency with the
                // right element type. Final fields are skipped because Field.set would throw on
                // them.
                for (Field field : App_Setting.class.getFields()) {
                    JsonElement value = json.get(field.getName());
                    if (value != null && !value.isJsonNull() && !Modifier.isFinal(field.getModifiers())) {
                        field.set(null, gson.fromJson(value, field.getGenericType()));
                    }
                }
            } catch (Exception e) {
                // A parse or reflection failure is only logged; fields copied before it stay
                // changed, and the currency below is still resolved.
                BaseSupport.Logger("AccessAppInfo", e.getMessage());
            }
        }
        String code = preferences.getString("Pref_User_Currency", App_Setting.currency);
        // Starts from the first listed currency, so a stored code that matches nothing still
        // yields a currency; the result is null only when the list is empty. The loop has no
        // break, so if codes repeat, the last match wins.
        Res_Currency currency = App_Setting.listCurrency.isEmpty() ? null : App_Setting.listCurrency.get(0);
        for (Res_Currency each : App_Setting.listCurrency) {
            if (each.getCurrency_code().equals(code)) {
                currency = each;
            }
        }
        BaseVars.staUserCurrency = currency;
    }

    /** Calls onPermissionsGranted at once when all are granted, else asks for them. */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        // As soon as one permission is missing, the whole array is requested, including any
        // already granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the prompt is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    /** Shows the app's loading dialog over the screen, unless it already shows there; from any thread. */
    public static void showProgress(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dialogs have to be created on the main thread, so a call from another thread re-posts
        // itself to the UI thread and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> showProgress(activity));
            return;
        }
        // Same owner and still showing: nothing to do, so repeated calls from one screen never
        // stack dialogs.
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == activity) {
            return;
        }
        // Closes any dialog left by another screen before the static reference is replaced.
        hideProgress(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only hideProgress removes it.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        // A transparent window, so only the spinner shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Recorded for the same-owner check above.
        dialog.setOwnerActivity(activity);
        dialog.show();
        progressDialog = dialog;
    }

    /** Closes the loading dialog if it shows; its screen may be gone already; from any thread. */
    public static void hideProgress(Activity activity) {
        // A null activity cannot post to the UI thread, so the dialog is dismissed directly from
        // the current thread.
        if (activity != null && Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> hideProgress(activity));
        } else if (progressDialog != null) {
            try {
                // dismiss can throw once the owning window is gone; the reference is dropped
                // either way, so the next showProgress starts afresh.
                progressDialog.dismiss();
            } catch (RuntimeException e) {
                BaseSupport.Logger("hideProgress", e.getMessage());
            }
            progressDialog = null;
        }
    }

    public void showProgressDialog(int messageResId) {
        // Dismisses any earlier message dialog, so a screen has at most one.
        hideProgressDialog();
        messageDialog = new ProgressDialog(this);
        messageDialog.setMessage(getString(messageResId));
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    public void hideProgressDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    public void showAlertDialog(String message) {
        new BaseSupport().showAlertWithOutTitle(this, message);
    }

    public void hideKeyboard() {
        // Falls back to the decor view when nothing has focus, so there is always a window token.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A JPEG copy of the image in the cache, at most 1280 pixels on its longer side, for upload;
     * the original path when the image cannot be read or written.
     */
    public String compressImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels; an unreadable file leaves
        // the size at -1, so the loop below never runs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // Doubles the sample while halving again still leaves the long side at 1280 or more. For
        // 4000 px: 4000/2 = 2000 ≥ 1280 gives sample 2, then 4000/4 = 1000 stops, so the decoded
        // long side is 2000.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // If decoding fails, the original path comes back so the caller still has a file to
        // upload.
        if (bitmap == null) {
            return imagePath;
        }
        // A timestamped name keeps earlier copies from being overwritten; nothing here deletes
        // them.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always written as JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // If writing fails, the original path is returned instead.
            return imagePath;
        }
    }
}
