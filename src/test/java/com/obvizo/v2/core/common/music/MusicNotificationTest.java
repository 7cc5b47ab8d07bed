/*
 * Robolectric tests play a section's sounds through GBSoundPlayerManager, start MusicService with
 * the intent the manager sends, and check the foreground notification and what its actions do.
 * Robolectric does not connect a MediaController to its session, so play reaches into the service
 * by reflection. It pushes the session's metadata to the controller and swaps the controller's
 * binder for a proxy that forwards transport calls to the service's session callback, logging
 * their names in calls. tap then fires a notification action, idles the main looper and returns
 * the player state, so each test reads as a series of taps with expected states.
 */
package com.obvizo.v2.core.common.music;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.*;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.obvizo.stubs.GBApiServer;
import com.obvizo.v2.TestSupport;
import com.obvizo.v2.core.common.activities.*;
import com.obvizo.v2.core.data.models.content.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.*;

/** Playback through MusicService and its media notification. */
@RunWith(RobolectricTestRunner.class)
public class MusicNotificationTest {

    private GBApiServer server;
    /**
     * Kept across the plays of one test, so a second play goes to the running service instead of
     * creating another.
     */
    private MusicService service;
    /** The transport calls that reached the session. */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void play(String sectionId, String soundId) throws Exception {
        List<GBSound> sounds = new ArrayList<>();
        for (GBItem item : GBItem.fetchSectionItems(sectionId, 9)) {
            // The cast fails the test if the section holds anything but sounds.
            sounds.add((GBSound) item);
            // ShadowMediaPlayer needs media info for each data source it is given: a 60000 ms
            // duration and a 1 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((GBSound) item).getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 1));
        }
        GBSoundPlayerManager.INSTANCE.playPlaylist(sectionId, null, sounds, soundId, false);
        // The service intent that playPlaylist asked the application to start.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A later play goes to the running service, as the host would send it.
        if (service == null) service = Robolectric.buildService(MusicService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // The host's part, which Robolectric lacks: the session's metadata reaches the controller
        // and its callbacks, the controller's transport controls reach the session.
        var controller = (MediaController) ((MediaControllerCompat) getField(getField(service, "mNotificationManager"), "mController")).getMediaController();
        var metadata = (MediaMetadataCompat) getField(getField(getField(service, "mSession"), "mImpl"), "mMetadata");
        // Delivers the session's metadata to the controller's callbacks, where the notification
        // takes its title from.
        shadowOf(controller).executeOnMetadataChanged((MediaMetadata) metadata.getMediaMetadata());
        var session = service.mSessionCallback;
        // Only the four listed methods reach the session and are logged; each takes the media id
        // or action name from argument 1, and every other call returns null unrecorded.
        setField(controller, "mSessionBinder", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISessionController.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "pause": session.onPause(); break;
                case "next": session.onSkipToNext(); break;
                case "playFromMediaId": session.onPlayFromMediaId((String) a[1], null); break;
                case "sendCustomAction": session.onCustomAction((String) a[1], null); break;
                default: return null;
            }
            calls.add(m.getName());
            return null;
        }));
        // Idles without tapping, so the first notification is posted before the test reads it.
        tap(-1);
    }

    private Notification shown() {
        // Null while the service has never gone to the foreground.
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Taps the shown notification's action (none when -1); gives the player's state after. */
    private PlayerState tap(int action) throws Exception {
        // Actions are addressed by position in the shown notification.
        if (action >= 0) shown().actions[action].actionIntent.send();
        // 5 ms covers the 1 ms preparation delay registered in play.
        ShadowLooper.idleMainLooper(5, MILLISECONDS);
        return GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
    }

    private String actions() {
        List<CharSequence> titles = new ArrayList<>();
        // Joins the action titles as a list string such as "[Previous, Pause, Next]".
        for (Notification.Action action : shown().actions) titles.add(action.title);
        return titles.toString();
    }

    @Test
    public void playingAndPausedTrackActionsReachTheSession() throws Exception {
        play("12", "s2");
        assertEquals("Interview of the week", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationManager.IMPORTANCE_LOW, service.getSystemService(NotificationManager.class).getNotificationChannel(shown().getChannelId()).getImportance());
        assertTrue(shown().extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals("[Previous, Pause, Next]", actions());
        // Tapping Pause switches the action to Play; tapping it again resumes through
        // playFromMediaId.
        assertEquals(new PlayerState("s2", PlayerStatus.PAUSED), tap(1));
        assertEquals("[Previous, Play, Next]", actions());
        assertEquals(new PlayerState("s2", PlayerStatus.PLAYING), tap(1));
        // Next moves from s2 to s3 and keeps playing.
        assertEquals(new PlayerState("s3", PlayerStatus.PLAYING), tap(2));
        assertEquals("[pause, playFromMediaId, next]", calls.toString());
    }

    @Test
    public void liveStopResetsThePlayerAndRemovesTheNotification() throws Exception {
        play("3", "live");
        // A live stream shows no chronometer and only a Pause action.
        assertFalse(shown().extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals("[Pause]", actions());
        // The live Pause is a custom action that stops the player and removes the notification.
        assertEquals(PlayerStatus.STOPPED, tap(0).getStatus());
        assertEquals("[sendCustomAction]", calls.toString());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    @Test
    public void contentIntentOpensThePlayingItem() throws Exception {
        play("12", "s2");
        // The content intent relaunches the splash screen, which forwards to the detail screen of
        // the playing item.
        var home = Robolectric.buildActivity(SplashscreenActivity.class, shadowOf(shown().contentIntent).getSavedIntent()).setup().get();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // s2 follows s1 in section "12", so its index is 1.
        assertEquals(1, detail.getIntExtra("index", -1));
    }

    @Test
    public void pauseReachesTheSessionAfterASwitchFromTheLiveStream() throws Exception {
        play("3", "live");
        play("12", "s1");
        assertEquals("[Pause, Next]", actions());
        assertEquals(new PlayerState("s1", PlayerStatus.PAUSED), tap(0));
        assertEquals(new PlayerState("s2", PlayerStatus.PLAYING), tap(1));
        // Only calls made after the switch are logged, since the live play before it made none.
        assertEquals("[pause, next]", calls.toString());
    }

    @Test
    public void switchToASectionWithDisabledPlayerRemovesTheNotification() throws Exception {
        play("12", "s2");
        play("14", "q1");
        assertEquals(new PlayerState("q1", PlayerStatus.PLAYING), tap(-1));
        // Section "14" has the player disabled, so switching to it cancels the earlier
        // notification while playback goes on.
        assertTrue(shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void sectionWithDisabledPlayerPlaysWithoutNotification() throws Exception {
        play("14", "q1");
        assertEquals(new PlayerState("q1", PlayerStatus.PLAYING), tap(-1));
        // Null because the service never went to the foreground for this section.
        assertNull(shown());
    }
}
