/*
 * Shared test support for the Robolectric tests. start() brings up one GameServerStub and one
 * WebServicesStub per JVM on free ports, routes the JVM's HTTP traffic through the web stub as a
 * proxy, and stores the game port in the app's default preferences. rule() runs start before each
 * test and reset after it; reset closes the SocketTransport singleton's connection and empties
 * EventDispatcher's listener table through reflection. waitFor drives the Robolectric main looper
 * while it polls, so callbacks the app posts there run before each check.
 */
package com.ixnevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.transport.SocketTransport;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import stubs.AppLauncher;
import stubs.GameServerStub;
import stubs.WebServicesStub;

/** Test helper: the stand-ins of stubs/ started once, the phone's telephony, and waiting. */
public final class Stubs {
    public static Properties settings;
    public static GameServerStub game;
    public static WebServicesStub web;
    public static int gamePort;

    /** Starts the stand-ins, points the JVM's HTTP proxy and the app's PREF_HOST/PREF_PORT at them. */
    public static synchronized void start() throws IOException {
        // The stubs are created once per JVM; later calls only restore the per-test settings,
        // because game stays non-null.
        if (game == null) {
            settings = GameServerStub.load("stubs/stubs.properties");
            // Port 0 lets each stub bind any free port; the port each start() returns is the one
            // used afterwards.
            settings.setProperty("game.port", "0");
            settings.setProperty("web.port", "0");
            game = new GameServerStub(settings);
            gamePort = game.start();
            web = new WebServicesStub(settings);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(web.start()));
        }
        // Restored on every call because tests change latest.version and address.list in this
        // shared Properties object.
        settings.setProperty("latest.version", "1.0.0");
        settings.setProperty("address.list", "127.0.0.1:" + gamePort);
        // Cleared so that a test's request assertions see only its own traffic.
        game.requests.clear();
        web.requests.clear();
        pointAt(gamePort);
    }

    public static void pointAt(int port) {
        // commit() writes synchronously, so the host and port are in place before the app reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("PREF_HOST", "127.0.0.1").putInt("PREF_PORT", port).commit();
    }

    public static int deadPort() throws IOException {
        // Binds a free port and closes it at once, so the returned port most likely has no
        // listener and a connect to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A phone on the given operator, in a GSM cell, with a device id. */
    public static void phone(String operator) {
        AppLauncher.phone(context(), operator);
    }

    /** The launcher intent of the manifest. */
    public static Intent launcher() {
        return context().getPackageManager().getLaunchIntentForPackage("com.vaud40");
    }

    /** Runs the main looper until the condition holds; false after 15 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each pass idles the main looper first, so work the app posted runs before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Starts the stand-ins before each test and resets the shared state after it. */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                start();
            }

            @Override
            protected void after() {
                try {
                    reset();
                } catch (Exception e) {
                    // ExternalResource.after cannot throw checked exceptions, so the reflection
                    // errors are wrapped.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Closes the shared connection and drops every listener left by an earlier test. */
    public static void reset() throws Exception {
        SocketTransport.getInstance().closeConnection();
        // The field is private; clearing it stops listeners added by an earlier test from firing
        // in the next one.
        Field f = EventDispatcher.class.getDeclaredField("listeners");
        f.setAccessible(true);
        ((Hashtable<?, ?>) f.get(EventDispatcher.getInstance())).clear();
    }

    /** The dialog on screen, if any. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none, so callers get null instead of a stale
        // dialog.
        return d != null && d.isShowing() ? d : null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
