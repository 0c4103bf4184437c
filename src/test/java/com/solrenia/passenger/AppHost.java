package com.solrenia.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrenia.passenger.utils.API_Calls;
import com.zentero.mobile.connect.service.ConnectService;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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

    /** Work the app handed to RxJava (its REST calls and their answers) that has not run yet. */
    static final AtomicInteger rxPending = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(work -> {
            rxPending.incrementAndGet();
            return () -> {
                try {
                    work.run();
                } finally {
                    rxPending.decrementAndGet();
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
        location(-26.2041, 28.0473);
        bindableConnectService();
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
            outside.add(intent);
            return; // an outside app's screen (dial, share, browser …): nothing here answers it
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

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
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

    /** The ids of that name: the app's and, e.g. for an alert's message, Android's own. */
    public int[] ids(String name) {
        int own = app.getResources().getIdentifier(name, "id", app.getPackageName());
        int android = app.getResources().getIdentifier(name, "id", "android");
        if (own == 0 && android == 0) {
            throw new IllegalArgumentException("no view id named " + name);
        }
        return new int[]{own, android};
    }

    /** The shown view with that id name on the top window, else on the activity below a dialog. */
    public View view(String name) {
        View found = find(name);
        if (found == null) {
            throw new IllegalStateException("no shown view " + name + " on " + describe());
        }
        return found;
    }

    private View find(String name) {
        for (int id : ids(name)) {
            View found = id == 0 ? null : find(window(), id);
            if (found == null && id != 0 && current() != null) {
                found = find(current().getWindow().getDecorView(), id);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View root, int id) {
        if (root == null) {
            return null;
        }
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** Taps the view (or, for a view that takes no taps, the nearest parent that does). */
    public void tap(String name) {
        View view = view(name);
        while (!view.hasOnClickListeners() && !(view instanceof Checkable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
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
        if (dialog != null) {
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

    /** The screen as text: the activity or dialog on top, each shown text with its view's id name. */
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
            print(window(), out);
        }
        for (String toast : toasts()) {
            out.append("toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    private void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 ? safeName(view.getId()) : null;
        String line = null;
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            line = "spinner: " + ((Spinner) view).getSelectedItem();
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
                print(group.getChildAt(i), out);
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
