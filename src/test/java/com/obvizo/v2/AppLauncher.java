package com.obvizo.v2;

import android.view.View;

import com.obvizo.stubs.GBApiServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Starts the app as the launcher would, against the GB API stand-in, and prints what its first
 * screen shows. Run it with the README's start command; surefire does not pick it up by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The data file comes from the "data" system property when given.
        GBApiServer server = TestSupport.startServer(System.getProperty("data", "stubs/server/data.json"));
        try {
            SplashscreenActivity activity = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // One-element arrays, so the lambda can update them.
            int[] last = {-1};
            long[] stableSince = {System.currentTimeMillis()};
            TestSupport.waitFor(() -> {
                int count = TestSupport.visibleTexts(root).size();
                if (count != last[0]) {
                    last[0] = count;
                    stableSince[0] = System.currentTimeMillis();
                }
                // Done once some text shows and the count has not changed for 1.5 s; waitFor's
                // ten-second cap still ends a screen that keeps changing.
                return count > 0 && System.currentTimeMillis() - stableSince[0] > 1500;
            });
            List<String> texts = TestSupport.visibleTexts(root);
            System.out.println("=== SplashscreenActivity shows ===");
            texts.forEach(text -> System.out.println(text));
        } finally {
            // Stopped even when the wait fails, so the port is not left open.
            server.stop();
        }
    }
}
