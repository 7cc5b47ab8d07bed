/*
 * Builds and keeps up to date a media-style notification for MusicService, and turns taps on its
 * buttons back into transport-control calls on the service's media session. The constructor binds
 * a MediaControllerCompat to the service's session token and prepares five broadcast
 * PendingIntents limited to this package. startNotification takes the current metadata and
 * playback state from the controller, builds the notification, and registers this receiver and a
 * controller callback. The callback records playback state, rebuilds and reposts the notification
 * on metadata changes, and refreshes the controller when the session is destroyed.
 * stopNotification undoes those registrations, and mNotificationDisplayed is the flag that decides
 * whether they are made or removed.
 */
package com.obvizo.v2.core.common.music;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver
{
    /**
     * Actions of the button broadcasts; onReceive switches on these strings, and the filter built
     * in startNotification must list every action a button can send.
     */
    private static final String ACTION_PAUSE = "com.obvizo.lisn.pause";
    private static final String ACTION_PLAY  = "com.obvizo.lisn.play";
    private static final String ACTION_STOP  = "com.obvizo.lisn.stop";
    private static final String ACTION_PREV  = "com.obvizo.lisn.prev";
    private static final String ACTION_NEXT  = "com.obvizo.lisn.next";

    /**
     * All five button PendingIntents share this request code, yet stay distinct because their
     * Intent actions differ.
     */
    private static final int REQUEST_CODE    = 100;
    /**
     * The single id used when starting foreground, reposting on metadata change and cancelling, so
     * each call replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 103;

    /**
     * Keys read from the session metadata; whatever builds that metadata must use the same
     * strings.
     */
    private static final String SECTION_ID      = "__SECTION_ID__";
    private static final String PLAYLIST_ID     = "__PLAYLIST_ID__";
    private static final String LARGE_THUMBNAIL = "__LARGE_THUMBNAIL__";
    private static final String UNFORMATTED_ID  = "__UNFORMATTED_ID__";

    private MusicService      mMusicService;

    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat    mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    /**
     * mSectionId is refreshed from metadata on every build and selects the per-section setting
     * consulted when a stop broadcast arrives.
     */
    private String mSectionId;
    private String mPlaylistId;
    /**
     * Playlist the receiver and callback were last registered for; startNotification compares
     * against it to decide whether to register again.
     */
    private String mRegisteredPlaylistId;

    private final int mNotificationColor;

    private NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPlayIntent;
    private final PendingIntent mPauseIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    /**
     * Set after a notification is posted or through setStarted; it gates registration in
     * startNotification, unregistration in stopNotification and the playback styling in
     * setNotificationPlaybackState.
     */
    private boolean mNotificationDisplayed;
    /**
     * Derived in createNotification from the section type; it turns the playing button into stop
     * and suppresses the chronometer.
     */
    private boolean mIsLiveStream;

    public MusicNotificationManager(MusicService service) throws RemoteException
    {
        mMusicService = service;
        // Must run before anything uses mController or mTransportControls; both stay null if the
        // service has no session token yet.
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        // setPackage on each intent limits delivery to this app, matching the not-exported
        // receiver registration.
        final int flags = IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT);
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), flags);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), flags);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_STOP).setPackage(pkg), flags);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg), flags);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg), flags);

        // Clears every notification this app has posted before this manager starts posting its
        // own.
        mNotificationManager.cancelAll();
    }

    /**
     * Posts the notification and starts tracking the session to keep it
     * updated.
     */
    public void startNotification(String sectionId, String playlistId)
    {
        // Null ids make the call do nothing, leaving any notification already shown in place.
        if(sectionId == null || playlistId == null)
            return;

        // Do not display the notification bar if the option is enabled, and remove the one of an
        // earlier sound
        if(Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId))
        {
            stopNotification();
            return;
        }

        // If either value is still null, createNotification returns null and nothing below is
        // registered or posted.
        mMetadata = mController.getMetadata();
        mPlaybackState = mController.getPlaybackState();

        Notification notification = createNotification();

        // The receiver and the controller callback are registered only on the first display or
        // when the playlist differs from the one they were registered for. Repeat calls for the
        // same playlist just repost the notification.
        if(!mNotificationDisplayed || ! playlistId.equals(mRegisteredPlaylistId))
        {
            if(notification != null)
            {
                // The receiver of the earlier playlist is replaced, so no action arrives twice.
                if(mNotificationDisplayed)
                    mMusicService.unregisterReceiver(this);
                mRegisteredPlaylistId = playlistId;
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NEXT);

                // The filter registers both stop and pause, as addPlayPauseAction attaches stop for
                // live streams and pause otherwise, and a later metadata change may switch between
                // them without registering again.
                filter.addAction(ACTION_STOP);
                filter.addAction(ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                filter.addAction(ACTION_PREV);

                // RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from this app.
                ContextCompat.registerReceiver(mMusicService, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }

        if(notification != null)
        {
            mNotificationDisplayed = true;
            mMusicService.startForegroundForMusicService(NOTIFICATION_ID, notification);
        }
    }

    @NonNull
    @TargetApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName) {

        // The channel has importance LOW, shown without sound, and private lock-screen
        // visibility. Creating it again with the same id does not add a second channel.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Uses the application context rather than the service to reach the platform
        // NotificationManager.
        NotificationManager notifManager = (NotificationManager) GBApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notifManager.createNotificationChannel(chan);

        return channelId;
    }

    /**
     * Removes the notification and stops tracking the session.
     */
    public void stopNotification()
    {
        // The flag makes repeated calls harmless; after setStarted(false) this skips all cleanup.
        if(mNotificationDisplayed)
        {
            mNotificationDisplayed = false;
            mController.unregisterCallback(mCb);

            mMusicService.stopForegroundForMusicService(true);
            try
            {
                // Cancel comes before unregisterReceiver in the try, so the notification is
                // cancelled even when unregistering throws.
                mNotificationManager.cancel(NOTIFICATION_ID);

                // Unregister the receiver.
                mMusicService.unregisterReceiver(this);
            }
            catch (IllegalArgumentException ex)
            {
                // The receiver was not registered
            }
        }
    }

    /**
     * Allows the state of notification to be set from the service.
     */
    public void setStarted(boolean started)
    {
        // Only flips the flag; no receiver or callback is added or removed, so later start and
        // stop calls act on this value.
        mNotificationDisplayed = started;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without an action are ignored.
        final String action = intent.getAction();
        if(action == null)
            return;

        switch(action)
        {
            case ACTION_NEXT:
                mTransportControls.skipToNext();
                break;
            case ACTION_PREV:
                mTransportControls.skipToPrevious();
                break;
            case ACTION_PLAY:
                // Resumes by replaying the current media id from metadata instead of calling
                // play(); an id that Utils rejects leaves playback untouched.
                String mediaId = mMetadata.getDescription().getMediaId();
                if(Utils.isStringValid(mediaId))
                    mTransportControls.playFromMediaId(mediaId, null);
                break;
            case ACTION_STOP:
                // For sections with this setting on, stop becomes the custom session action
                // "ACTION_RESET"; otherwise a plain stop is sent.
                if(Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId))
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                else
                    mTransportControls.stop();
                break;
            case ACTION_PAUSE:
                mTransportControls.pause();
                break;
        }
    }

    private void updateSessionToken() throws RemoteException
    {
        // The controller is rebuilt only when the token appears or changes: null to null or A to A
        // does nothing, A to B builds a new controller, and A to null unregisters the callback and
        // clears the token.
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();

        if((mSessionToken == null && freshToken != null)
                || (mSessionToken != null && ! mSessionToken.equals(freshToken)))
        {
            if(mController != null)
            {
                mController.unregisterCallback(mCb);
            }

            mSessionToken = freshToken;
            if(mSessionToken != null)
            {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // Registers the callback only while a notification is showing, the same rule
                // startNotification follows.
                if(mNotificationDisplayed)
                {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private PendingIntent createContentIntent(MediaDescriptionCompat description)
    {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The activity is opened with the deep link from createInternalLink as its data.
        openUI.setData(Uri.parse(createInternalLink(description)));

        return PendingIntent.getActivity(mMusicService, REQUEST_CODE, openUI,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private String createInternalLink(MediaDescriptionCompat description)
    {
        // The media id serves as the section part of the link; for example media id "42" with item
        // "abc" yields the scheme followed by "#!section=42&item=abc".
        String sectionID = description.getMediaId();
        String itemID = mMetadata.getString(UNFORMATTED_ID);

        if(!TextUtils.isEmpty(sectionID) && !TextUtils.isEmpty(itemID))
            return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s"
                    , sectionID, itemID);
        else
            return "";
    }

    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback()
    {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state)
        {
            // Only records the state; the notification itself is rebuilt on the next metadata
            // change or startNotification call.
            mPlaybackState = state;
            if(state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE)
            {
                // Stopped or empty state gives up foreground through the service without touching
                // registrations or mNotificationDisplayed.
                mMusicService.stopForegroundForMusicService(false);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata)
        {
            mMetadata = metadata;
            Notification notification = createNotification();
            if(notification != null)
            {
                // Reposts directly through NotificationManagerCompat rather than through the
                // service's foreground call.
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onSessionDestroyed()
        {
            super.onSessionDestroyed();
            try
            {
                // A RemoteException is swallowed, leaving the previous controller in place.
                updateSessionToken();
            }
            catch (RemoteException e)
            {
            }
        }
    };

    private Notification createNotification()
    {
        if(mMetadata == null || mPlaybackState == null)
            return null;

        // These fields are refreshed here, so onReceive sees the section of the most recently
        // built notification.
        mSectionId = mMetadata.getString(SECTION_ID);
        mPlaylistId = mMetadata.getString(PLAYLIST_ID);
        // String.valueOf turns a missing section id into the text "null", so the settings lookup
        // still runs with that key.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

        String notificationChannelId = "media_channel";

        // Channels exist only from Android O; on older versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannel(notificationChannelId, "gb_media_channel");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, notificationChannelId);
        MediaDescriptionCompat description = mMetadata.getDescription();
        String fetchArtUrl;
        Bitmap art;

        // Fall back to a placeholder art when no thumbnail is provided or the cache has none
        fetchArtUrl = mMetadata.getString(LARGE_THUMBNAIL);
        // Two different fallbacks: no thumbnail URL gives the app icon, while a URL the cache
        // cannot resolve gives the audio-track icon.
        if (fetchArtUrl == null || fetchArtUrl.isEmpty())
        {
            art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        }
        else
        {
            art = AlbumArtCache.getInstance().getBigImage(fetchArtUrl);

            if(art == null)
                art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
        }

        // Add action buttons
        // Index of the play/pause action, shown in the compact view
        int actionCount = 0;

        // Each button appears only if the session advertises the matching action bit.
        if((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L)
        {
            ++actionCount;
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
        }

        addPlayPauseAction(builder);

        // Next is added after play/pause, so the compact view, which shows only the index in
        // actionCount, never includes it.
        if((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0)
        {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        // Colorized uses the DKGRAY color set below as the background.
        builder.setColorized(true);

        // Style the notification.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(actionCount)
            .setMediaSession(mSessionToken)
            .setShowCancelButton(true)
            .setCancelButtonIntent(createActionIntent()))
            .setColor(mNotificationColor)
            .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setContentIntent(createContentIntent(description))
            .setContentTitle(description.getTitle())
            .setContentText(description.getSubtitle())
            .setLargeIcon(art);

        // Setting this here is provisional; setNotificationPlaybackState may turn the chronometer
        // off again.
        if(!mIsLiveStream)
            builder.setUsesChronometer(true);

        setNotificationPlaybackState(builder);

        return builder.build();
    }

    private PendingIntent createActionIntent()
    {
        // The cancel button sends a media-button broadcast carrying a key-down event with
        // KEYCODE_UNKNOWN, using request code 0.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, IntentUtils.getPendingIntentFlags(0));
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder)
    {
        String label;
        int icon;
        PendingIntent intent;
        // Only STATE_PLAYING shows the pause button; buffering, paused or any other state shows
        // play.
        if(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING)
        {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            // Live streams get the stop icon and stop intent but keep the pause label.
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        }
        else
        {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }

        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder)
    {
        // mPlaybackState is already non-null when called from createNotification, so in practice
        // this checks the flag, releasing foreground while no notification is marked as shown.
        if(mPlaybackState == null || !mNotificationDisplayed)
        {
            mMusicService.stopForegroundForMusicService(false);
            return;
        }

        if(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0)
        {
            // Backdating the timestamp by the position makes the chronometer show elapsed track
            // time; at position 30000 ms it starts at 0:30.
            builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);

            if (!mIsLiveStream)
                builder.setUsesChronometer(true);
        }
        else
        {
            // When not playing, or with a negative position, the timestamp and chronometer are
            // hidden.
            builder.setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Ongoing only while playing, so a paused notification can be swiped away.
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
