/*
 * Runs the app interactively under Robolectric from a plain main method. main fills in the backend
 * address when none is given, then runs the run() test through JUnit so that the Robolectric
 * runner supplies the Android environment. run() starts the backend stub, launches Index through
 * AppHost, prints the screen, and then reads one command per line from standard input, passing
 * each to AppHost or to the driver helper and printing the screen again. The driver helper finds a
 * ride of the signed-in rider in the backend's driver-sim listing. It then either posts a driver
 * action to the backend or writes a chat message or position to the live database through Backend.
 */
package com.solrenia.passenger;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host console: starts the backend stand-in, then the app (Index) under Robolectric, prints
 * the current screen and takes typed commands from standard input, a line each (works piped);
 * HELP lists them. A view is named by its id name or its shown text, "#n" for the n-th of a
 * repeated one (list rows); AppHost does the device's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostConsole {
    /**
     * Printed for any unknown command, so each case in the switch of run() should have a line
     * here, and the reverse.
     */
    static final String HELP = String.join("\n", "commands:",
            "  tap <view>                 taps it (an id name, a shown text or its beginning; rowName#2 for the second row)",
            "  type <view> <text>         types the text into that field",
            "  set <view> <value>         a spinner's entry, a slider's position, a rating bar's stars",
            "  map <lat,lng>              drags the shown map until its centre is there",
            "  scroll <view>              scrolls a list or page down by its height",
            "  answer [<text>]            the last outside app answers: a sign-in \"<name> <e-mail>\", the contacts",
            "                             \"<name> <number>\", the image picker \"<file>\"; nothing: cancelled",
            "  back | wait <seconds> | show | shot <file.png> | quit",
            "  start <screen>             a screen behind the access-key gate, e.g. register_activity.LoginActivity",
            "  location <lat,lng>         the device's GPS reports that position",
            "  gps on|off                 the device's location switch",
            "  push <type> <title> | <body>   an FCM push (type 2 ride, 3 news, 4 chat message, 8 offer)",
            "  notification <id> [<action>]   taps a shown notification, or its action (Call, Emergency)",
            "  driver <action> [<name>=<value> ...]   the driver's app on the rider's newest ride: accept, arrive,",
            "                             start [otp=<otp>, else the one the rider's screen shows], wait, complete,",
            "                             cancel, admin-cancel, no-driver; ride=<id> picks another ride",
            "  driver say <text>          the driver sends the rider a chat message",
            "  driver at <lat,lng>        the driver's position");

    public static void main(String[] args) throws IOException {
        // The property is set only when absent, so a value given with -D wins; Backend.start takes
        // its port from this URL.
        if (System.getProperty(BaseSupport.SERVER_PROPERTY) == null) {
            // Binding port 0 makes the system pick a free port, and the socket is closed when the
            // try block ends, so the backend can bind that port afterwards.
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(BaseSupport.SERVER_PROPERTY, "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
        // Running through JUnitCore lets RobolectricTestRunner build the Android environment that
        // run() needs; calling run() directly would not have it.
        Result result = JUnitCore.runClasses(HostConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 0 only when run() ended without a failure, for example after quit or at the
        // end of piped input.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in (and the driver's app, driver-sim/<action>/<ride id>): " + Backend.start().baseUrl());
        AppHost host = new AppHost();
        host.start(Index.class);
        System.out.print(host.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Splitting with a limit of 2 keeps inner spaces: "type edtName Jane Doe" gives the
            // command "type", rest "edtName Jane Doe", and pair ["edtName", "Jane Doe"]. A blank
            // line becomes the command "", which only reprints the screen.
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            String[] pair = rest.split("\\s+", 2);
            try {
                switch (words[0]) {
                    case "tap":
                        host.tap(rest);
                        host.frames(400); // a menu sliding open, a list scrolling
                        break;
                    case "type":
                        host.type(pair[0], pair.length > 1 ? pair[1] : "");
                        break;
                    case "set":
                        // "set x" without a value throws ArrayIndexOutOfBoundsException, which is
                        // a RuntimeException, so it is printed with "!" below and the loop goes
                        // on.
                        host.set(pair[0], pair[1]);
                        break;
                    case "map":
                        host.drag(latitude(rest), longitude(rest));
                        break;
                    case "scroll":
                        host.scroll(rest);
                        break;
                    case "answer":
                        host.answer(rest);
                        break;
                    case "back":
                        host.back();
                        host.frames(400);
                        break;
                    case "wait":
                        host.waitSeconds(Integer.parseInt(rest));
                        break;
                    case "shot":
                        host.shot(new File(rest));
                        System.out.println("saved " + rest);
                        // continue skips the screen printout at the end of the loop, as the
                        // default case also does, so a saved shot or the HELP text is not followed
                        // by the screen.
                        continue;
                    case "location":
                        host.location(latitude(rest), longitude(rest));
                        // settle lets the app react to the new position before the screen is
                        // printed.
                        host.settle();
                        break;
                    case "gps":
                        host.gps(rest.equals("on"));
                        break;
                    case "start":
                        // The name is resolved against the package of Index: "start
                        // register_activity.LoginActivity" loads
                        // com.solrenia.passenger.register_activity.LoginActivity. asSubclass
                        // throws ClassCastException for a class that is not an Activity.
                        host.start(Class.forName(Index.class.getPackage().getName() + "." + rest).asSubclass(Activity.class));
                        break;
                    case "push":
                        // "push 4 Hello | How are you" gives type "4", title "Hello" and body "How
                        // are you". Without a "|" the body is empty, and without any text after
                        // the type both the title and the body are empty.
                        String[] message = pair.length > 1 ? pair[1].split("\\s*\\|\\s*", 2) : new String[]{""};
                        host.push(pair[0], message[0], message.length > 1 ? message[1] : "");
                        break;
                    case "notification":
                        // Without an action name, null is passed, which taps the notification
                        // itself.
                        host.tapNotification(Integer.parseInt(pair[0]), pair.length > 1 ? pair[1] : null);
                        break;
                    case "driver":
                        driver(host, pair[0], pair.length > 1 ? pair[1] : "");
                        break;
                    case "quit":
                        return;
                    case "show":
                    case "":
                        break;
                    default:
                        System.out.println(HELP);
                        continue;
                }
            } catch (RuntimeException | ClassNotFoundException e) {
                System.out.println("! " + e);
            }
            System.out.print(host.describe());
        }
    }

    /**
     * Takes the text before the first comma: "-26.2041,28.0473" gives -26.2041. The longitude then
     * reads the text after that comma, and a position with no comma throws
     * ArrayIndexOutOfBoundsException.
     */
    private static double latitude(String position) {
        return Double.parseDouble(position.split(",")[0].trim());
    }

    private static double longitude(String position) {
        return Double.parseDouble(position.split(",")[1].trim());
    }

    /** The driver's app acts on a ride of the signed-in rider (the newest, unless ride=<id> is given). */
    private static void driver(AppHost host, String action, String args) {
        // For say and at, args holds the message text or the position rather than name=value
        // pairs, so no fields are parsed. ride=<id> therefore cannot be given for them, and the
        // rider's newest ride is used.
        boolean live = action.equals("say") || action.equals("at"); // written to the live database
        String rideId = null;
        List<String> fields = new ArrayList<>();
        // An empty args string splits to [""], which has no "=", so it adds no fields.
        for (String field : live ? new String[0] : args.split("\\s+")) {
            String[] nameValue = field.split("=", 2);
            // ride=<id> picks the ride and is not sent. Other name=value pairs become form fields
            // in their typed order, and words without "=" are dropped.
            if (nameValue[0].equals("ride") && nameValue.length == 2) {
                rideId = nameValue[1];
            } else if (nameValue.length == 2) {
                fields.add(nameValue[0]);
                fields.add(nameValue[1]);
            }
        }
        // An OTP is filled in only for start, only when none was typed, and only while the rider's
        // screen shows one.
        if (action.equals("start") && !fields.contains("otp") && host.shown("txtRideOTP")) {
            fields.add("otp"); // the rider tells the driver the OTP the screen shows
            // Keeps only the digits: a shown "OTP: 4821" sends "4821".
            fields.add(host.text("txtRideOTP").replaceAll("\\D", ""));
        }
        if (rideId == null) {
            // The signed-in rider is the user id saved in the app's preferences, which is compared
            // with each ride's rider_id.
            String rider = SingleTonSupport.getInstance().getPref(RuntimeEnvironment.getApplication(), "Pref_User_ID");
            for (JsonElement ride : Backend.call("GET", "driver-sim/rides").getAsJsonArray("data")) {
                if (ride.getAsJsonObject().get("rider_id").getAsString().equals(rider)) {
                    rideId = ride.getAsJsonObject().get("id").getAsString(); // the newest is listed last
                }
            }
        }
        // Thrown when no ride is found; run() catches it and prints it.
        if (rideId == null) {
            throw new IllegalStateException("the signed-in rider has no ride");
        }
        if (action.equals("say")) {
            Backend.driverSays(rideId, args);
        } else if (action.equals("at")) {
            Backend.driverAt(rideId, latitude(args), longitude(args));
        } else {
            System.out.println("driver, ride " + rideId + ": "
                    + Backend.driver(action, rideId, fields.toArray(new String[0])).get("message").getAsString());
        }
        // Lets the app process the ride change or live-database write before run() prints the
        // screen.
        host.settle();
    }
}
