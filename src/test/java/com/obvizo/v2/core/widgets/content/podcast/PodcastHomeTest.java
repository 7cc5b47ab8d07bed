package com.obvizo.v2.core.widgets.content.podcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.stubs.GBApiServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestSupport;
import com.obvizo.v2.core.common.activities.*;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastCell;
import com.obvizo.v2.data.SettingsConstants.Service;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The home's podcast widgets: their loaders, cells and play controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class PodcastHomeTest {

    private GBApiServer server;
    private SplashscreenActivity home;

    @Before
    public void startHome() throws Exception {
        server = TestSupport.startServer();
        home = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        TestSupport.waitFor(() -> cell("Radio live") != null && cell("Evening wrap-up") != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private WPodcastCell cell(String title) {
        return find(home.getWindow().getDecorView(), title);
    }

    private static WPodcastCell find(View view, String title) {
        if (view instanceof WPodcastCell && ((WPodcastCell) view).getViewTextTitle().getText().toString().endsWith(title)) return (WPodcastCell) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WPodcastCell cell = find(((ViewGroup) view).getChildAt(i), title);
            if (cell != null) return cell;
        }
        return null;
    }

    @Test
    public void bannerCardOpensTheSoundDetailWithItsSectionAndWidget() {
        cell("Radio live").performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Service.RADIO, detail.getSerializableExtra("service"));
        assertEquals(3, detail.getIntExtra("sectionNumber", 0));
        assertEquals("w_podcast_visual", detail.getStringExtra("widgetId"));
    }

    @Test
    public void playControlIsHiddenOnlyForAPremiumSoundWithoutFullVersion() {
        View premium = cell("Members' special").getViewPlayContainer();
        View free = cell("Evening wrap-up").getViewPlayContainer();
        assertTrue(cell("Members' special").getViewTextTitle().getText().toString().startsWith("★"));
        assertEquals(View.GONE, premium.getVisibility());
        assertFalse(premium.hasOnClickListeners());
        assertEquals(View.VISIBLE, free.getVisibility());
        assertTrue(free.hasOnClickListeners());
    }

    @Test
    public void playControlStartsThePlaylistAndItsCellShowsPause() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/audio/s2.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        cell("Interview of the week").getViewPlayContainer().performClick();
        Robolectric.buildService(MusicService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitFor(() -> icon("Interview of the week") == R.drawable.ic_pause_white_24dp);
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon("Morning briefing"));
    }

    @Test
    public void reboundPodcastCellsKeepOneObserverEach() {
        int observers = observers();
        rebind(home.getWindow().getDecorView());
        assertEquals(observers, observers());
    }

    /** Binds each podcast cell again to the item it shows, as a list does while scrolling. */
    private static void rebind(View view) {
        if (view instanceof WPodcastCell) {
            RecyclerView list = (RecyclerView) view.getParent();
            list.getAdapter().bindViewHolder(list.getChildViewHolder(view), list.getChildAdapterPosition(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) rebind(((ViewGroup) view).getChildAt(i));
    }

    private static int observers() {
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData(), "mObservers"), "size");
    }

    private int icon(String title) {
        return shadowOf(((ImageView) cell(title).getViewPlayContainer()).getDrawable()).getCreatedFromResId();
    }
}
