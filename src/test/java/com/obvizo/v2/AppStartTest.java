/*
 * End-to-end Robolectric test that starts GBApiServer and launches the splash screen. It waits
 * until the home widgets have rendered, then checks that each widget header appears on screen
 * before an item served for it.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvizo.stubs.GBApiServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AppStartTest {

    @Test
    public void launcherScreenShowsTheHomeWidgetsWithTheServedItems() throws Exception {
        // startServer writes the server's base URL into the settings, so it must run before the
        // activity is built.
        GBApiServer server = TestSupport.startServer();
        try {
            // setup() takes the activity through create, start and resume; the decor view is the
            // root that the texts are collected from.
            View root = Robolectric.buildActivity(SplashscreenActivity.class).setup().get().getWindow().getDecorView();
            // Waits for "Photos", the last header checked, running the main looper for up to ten
            // seconds.
            TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("Photos"));
            List<String> texts = TestSupport.visibleTexts(root);
            // Widget headers from settings, in the home's order, with the items served for them.
            assertTrue(texts.toString(), texts.indexOf("Latest news") < texts.indexOf("City council opens the new library"));
            // On failure each check prints the whole text list, which shows the actual order.
            assertTrue(texts.toString(), texts.indexOf("All episodes") < texts.indexOf("Morning briefing"));
            assertTrue(texts.toString(), texts.indexOf("Videos") < texts.indexOf("Cooking with herbs"));
            assertTrue(texts.toString(), texts.indexOf("Photos") < texts.indexOf("Harbour at dawn"));
        } finally {
            // Stopped in finally so a failed wait or assertion still frees the server.
            server.stop();
        }
    }
}
