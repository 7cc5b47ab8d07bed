package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.stubs.GBApiServer;
import com.obvizo.v2.data.Settings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the GB API stand-in for a test and points the app's settings at it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static GBApiServer startServer(String dataFile) throws Exception {
        // Port 0 lets the system pick a free port; the base URL carries it.
        GBApiServer server = new GBApiServer(0, Path.of(dataFile)).start();
        // The put reaches the live "app" object only when the settings hold one; otherwise it is
        // lost.
        Settings.get("app").put("apibaseurl", server.getBaseUrl());
        return server;
    }

    public static GBApiServer startServer() throws Exception {
        return startServer("stubs/server/data.json");
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms sleep make about ten seconds.
        for (int i = 0; i < 200; i++) {
            // Runs posted main-thread work first, so the check sees its results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("Condition not met in time");
    }

    /**
     * The texts shown on screen, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree.
        if (!view.isShown()) return texts;
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
