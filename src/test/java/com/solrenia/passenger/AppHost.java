package com.solrenia.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.register_activity.KeyVerificationActivity;
import com.solrenia.passenger.taxi_notifications.MyFirebaseMessagingService;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.RetrofitObjectAPI;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;
import com.zentero.mobile.connect.service.ConnectService;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part under Robolectric, shared by the host console and the tests: it keeps the stack
 * of started activities (starting, finishing and handing results back as Android would), runs the
 * main looper while the app's network calls come back, and finds, taps, types and prints views by
 * their id names.
 */
public class AppHost {
    /** One started activity, with the request that started it when it was started for a result. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * Work the app handed to RxJava (its REST calls and their answers) in this test that has not
     * run yet. Each test counts anew: an answer of the test before may have been posted to a main
     * looper that was reset since, and would never run.
     */
    static volatile AtomicInteger rxPending = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(work -> {
            AtomicInteger pending = rxPending;
            pending.incrementAndGet();
            return () -> {
                try {
                    work.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
    }

    final List<Entry> stack = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    private int toastsSeen = 0;
    /** Any activity built so far: its shadow reads the starts, which Robolectric records for all. */
    private Activity anyActivity;
    private ShadowActivity.PermissionsRequest answered;
    /** The services the app started, running. */
    public final List<Service> services = new ArrayList<>();

    /** The host of the test before, whose screens and services end when the next test begins. */
    private static AppHost previous;

    /** The device: GPS on, at the stand-in's default city; the payment SDK's service bindable. */
    public AppHost() {
        if (previous != null) {
            previous.close();
        }
        previous = this;
        rxPending = new AtomicInteger();
        reachAll();
        Vars.retryService = 0; // the app's failure count, as a new process has it
        location(-26.2041, 28.0473);
        bindableConnectService();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private static final RetrofitObjectAPI backendApi = API_Calls.service_development, googleApi = API_Calls.service_map_development;

    /**
     * The app's calls to the backend, or (google) to Google's web APIs, go through the interceptor
     * (a network that is down, an answer that is lost) until reachAll() or the next test.
     */
    public static void intercept(boolean google, Interceptor interceptor) {
        RetrofitObjectAPI api = (google ? API_Calls.retrofit_map_development : API_Calls.retrofit_development).newBuilder()
                .client(API_Calls.okHttpClient.newBuilder().addInterceptor(interceptor).build()).build().create(RetrofitObjectAPI.class);
        if (google) {
            API_Calls.service_map_development = api;
        } else {
            API_Calls.service_development = api;
        }
    }

    /** The app's calls reach their servers again. */
    public static void reachAll() {
        API_Calls.service_development = backendApi;
        API_Calls.service_map_development = googleApi;
    }

    /** Requests to that path reach the server, but their answers are lost (a timeout). */
    public static Interceptor answersLost(String path) {
        return chain -> {
            Response answer = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().endsWith(path)) {
                return answer;
            }
            answer.close();
            throw new IOException("timeout");
        };
    }

    private Service connect;

    /** A ConnectService that the next bind reaches; the one before is destroyed, as Android would. */
    private void bindableConnectService() {
        if (connect != null) {
            connect.onDestroy();
        }
        Intent bind = new Intent(app, ConnectService.class);
        connect = Robolectric.buildService(ConnectService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), connect.onBind(bind));
    }

    /** The device's GPS reports this position (to every listener, and as the last known one). */
    public void location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Starts the activity of an intent as the launcher would, and settles. */
    public Activity start(Intent intent) {
        launch(intent, -1);
        settle();
        return current();
    }

    public Activity start(Class<? extends Activity> activity) {
        return start(new Intent(app, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Starts the app as a person meets it (Index: language, location allowed) up to the access-key
     * screen, which no key passes here; then, as tests and tries do, starts the screen behind it.
     */
    public Activity behindGate(Class<? extends Activity> screen) {
        toKeyScreen();
        return start(screen);
    }

    /** Starts Index as on a first run, choosing English and allowing location, to the key screen. */
    public Activity toKeyScreen() {
        start(Index.class);
        if (shown("btnContinue")) {
            tap("btnContinue"); // the language (English)
        }
        if (shown("relativeYes")) {
            tap("relativeYes"); // location access: allow
        }
        if (!current().getClass().getSimpleName().equals("KeyVerificationActivity")) {
            throw new IllegalStateException("the access-key screen did not open: " + describe());
        }
        return current();
    }

    /** Signs a registered rider in by phone and OTP, through the login screens, to the home screen. */
    public Activity signIn(String phone) {
        behindGate(com.solrenia.passenger.register_activity.LoginActivity.class);
        type("edtPhoneNumber", phone);
        tap("btnContinue");
        tap("btnContinue"); // the OTP is filled in: sms_enable is "false"
        waitUntil(() -> current() instanceof com.solrenia.passenger.activity.HomeActivity, 500);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                outside.add(intent); // an outside app's screen (dial, share, browser …): nothing here answers it
            }
            return; // the host's permission dialog is answered in pump
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(controller, intent, requestCode));
        anyActivity = controller.get();
        controller.setup();
    }

    /** Ends every screen and service, as the app's process would end: their listeners go with them. */
    private void close() {
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
        for (Service service : services) {
            try {
                service.onDestroy();
            } catch (RuntimeException ignored) {
                // a service of a finished test that can't end cleanly any more
            }
        }
        services.clear();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        for (Service running : services) {
            if (running.getClass().getName().equals(intent.getComponent().getClassName())) {
                running.onStartCommand(intent, 0, services.size());
                return;
            }
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no service " + intent.getComponent(), e);
        }
    }

    private void destroy(Entry entry) {
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already stopped or destroyed
        }
    }

    /** Hands newly started activities their screens and finished ones back to their callers. */
    private boolean pump() {
        boolean changed = false;
        ShadowActivity shadow = anyActivity == null ? null : shadowOf(anyActivity);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (shadow != null && (next = shadow.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        if (shadow != null) {
            while (shadow.getNextStartedActivity() != null) {
                // the same starts, listed without their request codes
            }
        }
        // Stops first: the app restarts a service by stopping and then starting it.
        Intent service;
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            if (service.getComponent().getClassName().equals(ConnectService.class.getName())) {
                bindableConnectService();
            }
            for (int i = services.size() - 1; i >= 0; i--) {
                if (services.get(i).getClass().getName().equals(service.getComponent().getClassName())) {
                    services.remove(i).onDestroy();
                    changed = true;
                }
            }
        }
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        reportRunningServices();
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        while (downloads.size() < downloadManager.getRequestCount()) {
            download(shadowOf(downloadManager.getRequest(downloads.size())));
            changed = true;
        }
        Activity top = current();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // the host's permission dialog: a person tapping Allow
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            shadowOf(app).grantPermissions(request.requestedPermissions);
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            changed = true;
        }
        for (ShadowActivity.IntentForResult s : started) {
            launch(s.intent, s.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                stack.remove(i);
                boolean wasTop = i == stack.size();
                destroy(entry);
                if (wasTop && !stack.isEmpty()) {
                    Entry below = stack.get(stack.size() - 1);
                    below.controller.restart(); // as Android: restarted, then the result, then resumed
                    if (entry.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(entry.intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    below.controller.resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    private boolean networkBusy() {
        return rxPending.get() > 0
                || API_Calls.okHttpClient.dispatcher().runningCallsCount() > 0
                || API_Calls.okHttpClient.dispatcher().queuedCallsCount() > 0;
    }

    /** Runs the main looper until the screen stops changing and no call of the app is in flight. */
    public void settle() {
        waitUntil(() -> false, 150);
    }

    /**
     * Runs the main looper, in real time, until the condition holds or, when it never does, until
     * nothing has happened for quietMillis; gives up after 20 s.
     */
    public boolean waitUntil(BooleanSupplier condition, long quietMillis) {
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (changed || networkBusy() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return false;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Lets the app's clock run on by that many seconds (timers, polls), settling after each. */
    public void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The dialog on top, if the top screen shows one: a screen's dialogs stay with it when it is left. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == current()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The window a person sees on top: the top dialog's, or else the current activity's. */
    public View window() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /** The shown view on the top window that the target names (see find). */
    public View view(String target) {
        View found = find(target);
        if (found == null) {
            throw new IllegalStateException("no shown view " + target + " on " + describe());
        }
        return found;
    }

    /**
     * The shown view on the top window with that id name (the app's, or Android's own, e.g. an
     * alert's message), or else the one showing that text or description, else one that begins
     * with it (one that takes taps, when some do); "#n" picks the n-th of those that repeat, as a
     * list's rows do.
     */
    private View find(String target) {
        Matcher numbered = Pattern.compile("(.+)#(\\d+)").matcher(target);
        String name = numbered.matches() ? numbered.group(1) : target;
        int nth = numbered.matches() ? Integer.parseInt(numbered.group(2)) : 1;
        int own = app.getResources().getIdentifier(name, "id", app.getPackageName());
        int android = app.getResources().getIdentifier(name, "id", "android");
        List<View> found = new ArrayList<>();
        collect(window(), v -> v.getId() > 0 && (v.getId() == own || v.getId() == android), found);
        for (boolean whole : new boolean[]{true, false}) {
            if (found.isEmpty()) {
                collect(window(), v -> {
                    String shown = String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()).trim().toLowerCase();
                    return whole ? shown.equals(name.toLowerCase()) : shown.startsWith(name.toLowerCase());
                }, found);
                List<View> tappable = new ArrayList<>(found);
                tappable.removeIf(v -> tapped(v) == null);
                found = tappable.isEmpty() ? found : tappable;
            }
        }
        return found.size() < nth ? null : found.get(nth - 1);
    }

    /** The shown views under root that the test takes, in the order they are drawn. */
    private static void collect(View root, Predicate<View> take, List<View> found) {
        if (root == null || !root.isShown()) {
            return;
        }
        if (take.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), take, found);
        }
    }

    public String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** The error a field shows ("null" when none). */
    public String error(String field) {
        return String.valueOf(((EditText) view(field)).getError());
    }

    public boolean shown(String name) {
        return find(name) != null;
    }

    /**
     * Taps the view (or, for a view that takes no taps, the nearest parent that does, as a finger
     * would), or the entry of a shown popup menu with that title.
     */
    public void tap(String target) {
        PopupMenu popup = popupMenu();
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equalsIgnoreCase(target)) {
                popup.dismiss();
                popup.getMenu().performIdentifierAction(item.getItemId(), 0);
                settle();
                return;
            }
        }
        View view = tapped(view(target));
        if (view != null) {
            view.performClick();
        }
        settle();
    }

    /** The view a finger on this one taps: itself, or the nearest parent that takes taps (or none). */
    private static View tapped(View view) {
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The popup menu that shows, if one does. */
    private static PopupMenu popupMenu() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    /**
     * Sets a control as a person would work it: a spinner to the entry with that text, a slider
     * to that position, a rating bar to that many stars (touched there).
     */
    public void set(String name, String value) {
        View view = view(name);
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(value)) {
                    spinner.setSelection(i);
                }
            }
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(Integer.parseInt(value));
        } else if (view instanceof SimpleRatingBar) {
            float x = (Float.parseFloat(value) - 0.5f) * view.getWidth() / 5;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
            }
        } else {
            throw new IllegalArgumentException(name + " is no spinner, slider or rating bar");
        }
        settle();
    }

    /** Drags the shown map until its centre is at that place. */
    public void drag(double latitude, double longitude) {
        for (Fragment fragment : fragments(((FragmentActivity) current()).getSupportFragmentManager())) {
            if (fragment instanceof SupportMapFragment && fragment.getView().isShown()) {
                ((SupportMapFragment) fragment).getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), map.getCameraPosition().zoom)));
            }
        }
        settle();
    }

    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            all.add(fragment);
            all.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return all;
    }

    /** Scrolls the view (a list, a page) down by its height, as a swipe would. */
    public void scroll(String name) {
        View view = view(name);
        view.scrollBy(0, view.getHeight());
        settle();
    }

    public void type(String name, String text) {
        EditText edit = (EditText) view(name);
        edit.requestFocus();
        edit.setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = dialog();
        if (popupMenu() != null) {
            popupMenu().dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    /** The latest toast, when one was shown since the last call. */
    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = count;
        return texts;
    }

    private int outsideSeen = 0;
    private int downloadsSeen = 0;
    /** The notifications as last printed, by id. */
    private final Map<Integer, Notification> notificationsSeen = new HashMap<>();

    /**
     * The screen as text: the activity or dialog on top, each shown text with its view's id name
     * (numbered from the second on where an id repeats), a field's error, a shown popup menu; then
     * what happened since the last time: toasts, outside apps opened, downloads, notifications posted.
     */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("== ").append(activity == null ? "(no screen)" : activity.getClass().getSimpleName());
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append(" + dialog");
        }
        out.append('\n');
        if (window() != null) {
            print(window(), out, new HashMap<>());
        }
        PopupMenu popup = popupMenu();
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
            out.append("menu: ").append(popup.getMenu().getItem(i).getTitle()).append('\n');
        }
        for (String toast : toasts()) {
            out.append("toast: ").append(toast).append('\n');
        }
        for (; outsideSeen < outside.size(); outsideSeen++) {
            Intent intent = outside.get(outsideSeen);
            if (intent.hasExtra(Intent.EXTRA_INTENT)) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT); // a chooser: the share
            }
            out.append("outside app: ").append(intent.getAction());
            for (Object part : new Object[]{intent.getData(), intent.getStringExtra(Intent.EXTRA_SUBJECT), intent.getStringExtra(Intent.EXTRA_TEXT)}) {
                out.append(part == null ? "" : " | " + part);
            }
            out.append('\n');
        }
        for (; downloadsSeen < downloads.size(); downloadsSeen++) {
            out.append("downloaded: ").append(downloads.get(downloadsSeen)).append('\n');
        }
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (notificationsSeen.put(posted.getId(), notification) != notification) {
                out.append("notification ").append(posted.getId()).append(": ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                        .append(" | ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    out.append(" [").append(action.title).append(']');
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    private void print(View view, StringBuilder out, Map<Integer, Integer> seen) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 ? safeName(view.getId()) : null;
        int repeat = name == null ? 1 : seen.merge(view.getId(), 1, Integer::sum);
        if (repeat > 1) {
            name += "#" + repeat;
        }
        String line = null;
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.append(i == 0 ? "" : " | ").append(spinner.getItemAtPosition(i));
            }
            line = "spinner: " + spinner.getSelectedItem() + " (of " + items + ")";
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().toString();
            if (value.isEmpty() && text.getHint() != null) {
                value = "(" + text.getHint() + ")";
            }
            if (!value.isEmpty()) {
                line = (view instanceof EditText ? "edit: " : "") + value.replace('\n', ' ');
            }
            if (view instanceof Checkable) {
                line = (((Checkable) view).isChecked() ? "[x] " : "[ ] ") + (line == null ? "" : line);
            }
            if (text.getError() != null) {
                line = (line == null ? "" : line) + "  ! " + text.getError();
            }
        } else if (view instanceof SimpleRatingBar) {
            line = "rating: " + ((SimpleRatingBar) view).getRating() + " of 5 stars";
        } else if (view instanceof SeekBar) {
            line = "slider: " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax();
        } else if (view instanceof ProgressBar) {
            line = "(loading)";
        } else if (view instanceof ImageView && name != null && view.hasOnClickListeners()) {
            CharSequence description = view.getContentDescription();
            line = "image button" + (description == null ? "" : ": " + description);
        }
        if (line != null) {
            out.append(name == null ? "" : "[" + name + "] ").append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out, seen);
            }
        }
    }

    private String safeName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Saves a PNG of the top window (needs Robolectric's native graphics). */
    public void shot(File file) throws IOException {
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** An outside app's screen (e.g. the image picker) answers the request the top screen made. */
    public void answer(Intent request, int resultCode, Intent data) {
        shadowOf(current()).receiveResult(request, resultCode, data);
        settle();
    }

    /**
     * The last outside app's screen answers as a person would fill it in: a sign-in screen with
     * "name e-mail", the contacts app with "name number" (the contact it then holds), the image
     * picker with a file's path; an empty answer cancels.
     */
    public void answer(String text) {
        Intent request = lastOutside(null);
        Matcher signIn = Pattern.compile("(.+)\\s+(\\S+@\\S+)").matcher(text);
        Matcher contact = Pattern.compile("(.+?)\\s+(\\+?[\\d ]+)").matcher(text);
        Intent data = new Intent();
        if (text.isEmpty()) {
            answer(request, Activity.RESULT_CANCELED, null);
            return;
        } else if (GoogleSignInClient.ACTION_SIGN_IN.equals(request.getAction()) && signIn.matches()) {
            data.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, signIn.group(1)).putExtra(GoogleSignIn.EXTRA_EMAIL, signIn.group(2));
        } else if (LoginManager.ACTION_LOGIN.equals(request.getAction()) && signIn.matches()) {
            data.putExtra(LoginManager.EXTRA_ID, Integer.toString(signIn.group(2).hashCode() & 0xFFFFFF))
                    .putExtra(LoginManager.EXTRA_NAME, signIn.group(1)).putExtra(LoginManager.EXTRA_EMAIL, signIn.group(2));
        } else if (Intent.ACTION_PICK.equals(request.getAction()) && contact.matches()) {
            Contacts.people.add(new String[]{contact.group(1), contact.group(2)});
            data.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Contacts.people.size()));
        } else if (Intent.ACTION_GET_CONTENT.equals(request.getAction()) && new File(text).isFile()) {
            data.setData(Uri.fromFile(new File(text).getAbsoluteFile()));
        } else {
            throw new IllegalArgumentException("no answer of that form for " + request);
        }
        answer(request, Activity.RESULT_OK, data);
    }

    /** The phone's contacts app, as the booking screens read a picked contact: its name, then its numbers. */
    public static class Contacts extends ContentProvider {
        static final List<String[]> people = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                phones.addRow(new Object[]{people.get(Integer.parseInt(selection.replaceAll("\\D", "")) - 1)[1]});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{ContentUris.parseId(uri), people.get((int) ContentUris.parseId(uri) - 1)[0], 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** FCM hands the app's messaging service a push, with its notification part and its data (type). */
    public void push(String type, String title, String body) {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", title);
        message.putString("gcm.notification.body", body);
        message.putString("notification_type", type);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        settle();
    }

    /** The notification the app shows under that id. */
    public Notification notification(int id) {
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            if (posted.getId() == id) {
                return posted.getNotification();
            }
        }
        throw new IllegalArgumentException("no notification " + id);
    }

    /**
     * Taps a notification's action, or (action null) the notification itself: its intent opens
     * the app at Index, which stops at the access-key screen (no key passes it here); then, as
     * tries do, the app goes on behind the gate with Index's next step, the signed-in rider's
     * profile, which opens the screen the notification is about.
     */
    public Activity tapNotification(int id, String action) {
        Notification notification = notification(id);
        PendingIntent intent = notification.contentIntent;
        for (Notification.Action each : notification.actions == null ? new Notification.Action[0] : notification.actions) {
            if (each.title.toString().equalsIgnoreCase(action)) {
                intent = each.actionIntent;
            }
        }
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        if (intent != notification.contentIntent) {
            settle();
            return current();
        }
        shadowOf(app).getNextStartedActivity();
        Index index = Robolectric.buildActivity(Index.class, shadowOf(app).getNextStartedActivityForResult().intent).setup().get();
        settle();
        if (current() instanceof KeyVerificationActivity && !SingleTonSupport.getInstance().getPref(app, "Pref_User_Token").isEmpty()) {
            index.getRetroAccessUserInfo(SingleTonSupport.getInstance().buildAccessToken(app));
            waitUntil(() -> current() instanceof HomeActivity, 500);
        }
        return current();
    }

    /** The outside apps' screens (dial, share …) the app started, oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** The last outside app's screen started with that action (null: any action). */
    public Intent lastOutside(String action) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (action == null || action.equals(outside.get(i).getAction())) {
                return outside.get(i);
            }
        }
        throw new AssertionError("no " + action + " in " + outside);
    }

    /** Opens the side menu with its button and lets it slide open. */
    public void openMenu() {
        tap("imgAppMenu");
        frames(400);
    }

    /** Opens the side menu and taps that entry. */
    public void menu(String entry) {
        openMenu();
        tap(entry);
    }

    /**
     * Lets the views' animations run (a drawer sliding open, a list scrolling) for that long: the
     * clock moves a frame at a time and each frame's scrolling is computed as drawing it would.
     */
    public void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            computeScroll(window());
        }
        settle();
    }

    private static void computeScroll(View view) {
        if (view == null) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The device's location switch: on or off, with the broadcast the device sends for it. */
    public void gps(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        settle();
    }

    /** The files the device's download manager fetched for the app, oldest first. */
    public final List<File> downloads = new ArrayList<>();

    /** The device's download manager: fetches the request into its destination. */
    private void download(ShadowDownloadManager.ShadowRequest request) {
        Request.Builder fetch = new Request.Builder().url(request.getUri().toString());
        for (android.util.Pair<String, String> header : request.getRequestHeaders()) {
            fetch.header(header.first, header.second);
        }
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(fetch.build()).execute();
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.body().bytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        downloads.add(file);
    }

    /** What the device's ActivityManager lists as running: the services the app started. */
    private void reportRunningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Service service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service.getClass());
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }
}
