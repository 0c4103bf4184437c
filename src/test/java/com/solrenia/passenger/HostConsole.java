package com.solrenia.passenger;

import android.app.Activity;

import com.solrenia.core.utils.BaseSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host console: starts the backend stand-in, then the app (Index) under Robolectric, prints
 * the current screen and takes typed commands from standard input (works piped):
 * tap &lt;id&gt;, type &lt;id&gt; &lt;text&gt;, back, wait &lt;seconds&gt;, show, shot &lt;file.png&gt;,
 * start &lt;screen&gt; (a screen behind the access-key gate, e.g. register_activity.LoginActivity),
 * location &lt;lat,lng&gt; (the device's GPS position), quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostConsole {

    public static void main(String[] args) throws IOException {
        if (System.getProperty(BaseSupport.SERVER_PROPERTY) == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(BaseSupport.SERVER_PROPERTY, "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
        Result result = JUnitCore.runClasses(HostConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        AppHost host = new AppHost();
        host.start(Index.class);
        System.out.print(host.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        host.tap(words[1]);
                        break;
                    case "type":
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.waitSeconds(Integer.parseInt(words[1]));
                        break;
                    case "shot":
                        host.shot(new File(words[1]));
                        System.out.println("saved " + words[1]);
                        continue;
                    case "location":
                        String[] position = words[1].split(",");
                        host.location(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                        host.settle();
                        break;
                    case "start":
                        host.start(Class.forName(Index.class.getPackage().getName() + "." + words[1]).asSubclass(Activity.class));
                        break;
                    case "quit":
                        return;
                    case "show":
                    case "":
                        break;
                    default:
                        System.out.println("commands: tap <id>, type <id> <text>, back, wait <seconds>, show, shot <file.png>, start <screen>, location <lat,lng>, quit");
                        continue;
                }
            } catch (RuntimeException | ClassNotFoundException e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
            System.out.print(host.describe());
        }
    }
}
