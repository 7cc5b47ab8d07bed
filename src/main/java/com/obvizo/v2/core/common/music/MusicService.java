/*
 * Plays sounds with a MediaPlayer and reflects the playback in a media session, in
 * GBSoundPlayerManager and in a notification. A start command carries a sound id, and play reads
 * the playlist, section and widget from GBSoundPlayerManager at that moment. The session callback
 * turns controls into resume, pause, stop and skip. Each of these goes through setState, which
 * publishes the playback state and its allowed actions, reports the status to the manager, and
 * starts or stops the notification. Album art comes from AlbumArtCache; when the art for the
 * current sound arrives later, the metadata is sent again.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.support.v4.media.session.PlaybackStateCompat.*;

/** Plays the playlist of {@link GBSoundPlayerManager} through a media session, with its notification. */
public class MusicService extends MediaBrowserServiceCompat {

    /**
     * The extra read by onStartCommand to learn which sound to play.
     */
    static final String EXTRA_SOUND_ID = "sound_id";
    private static final String TAG = "MusicService";

    private MediaSessionCompat mSession;
    private MusicNotificationManager mNotificationManager;
    private MediaPlayer mPlayer;
    /**
     * True only between the prepared callback and releasePlayer; start and getCurrentPosition are
     * used only while it is true.
     */
    private boolean mPrepared;
    /**
     * The last PlaybackStateCompat state passed to setState.
     */
    private int mState = STATE_NONE;
    /**
     * A copy of the manager's playlist, taken when a different sound is requested. Later changes
     * in the manager have no effect until the next such request.
     */
    private List<GBSound> mPlaylist = new ArrayList<>();
    /**
     * -1 means there is no current sound; currentSound and hasNext check this bound.
     */
    private int mIndex = -1;
    private String mSectionId;
    /**
     * The widget id when the manager has one, otherwise the section id.
     */
    private String mPlaylistId;

    final MediaSessionCompat.Callback mSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            resume();
        }

        // The media id is the section's: the current sound resumes.
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            resume();
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onStop() {
            // Keeps a prepared player paused, so a later play continues from the same position.
            stop(false);
        }

        @Override
        public void onSkipToNext() {
            // Skipping past the last sound, or before the first one, does nothing.
            if (hasNext()) start(mIndex + 1);
        }

        @Override
        public void onSkipToPrevious() {
            if (mIndex > 0) start(mIndex - 1);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Unlike a plain stop, a reset releases the player.
            if ("ACTION_RESET".equals(action)) stop(true);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(mSessionCallback);
        // The token makes the session available to media browser clients of this service.
        setSessionToken(mSession.getSessionToken());
        try {
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            // The service cannot run without its notification manager, so a failure here makes
            // onCreate throw.
            throw new IllegalStateException(e);
        }
        // The cache holds only one listener, so this replaces any other; onDestroy clears it.
        AlbumArtCache.getInstance().setListener(this::onArtFetched);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without the extra, or a null intent, starts nothing.
        String soundId = intent != null ? intent.getStringExtra(EXTRA_SOUND_ID) : null;
        if (soundId != null) play(soundId);
        // The system does not recreate the service with a null intent after it has been killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the player and the notification before the session is released.
        stop(true);
        AlbumArtCache.getInstance().setListener(null);
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, and onLoadChildren returns an empty list for it.
        return new BrowserRoot(TAG, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<>());
    }

    void startForegroundForMusicService(int id, Notification notification) {
        startForeground(id, notification);
    }

    void stopForegroundForMusicService(boolean removeNotification) {
        // DETACH leaves the last notification shown after the service leaves the foreground;
        // REMOVE takes it away.
        stopForeground(removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
    }

    // The current sound pauses or resumes.
    private void play(String soundId) {
        GBSound current = currentSound();
        // A repeated id toggles: while PLAYING it pauses, in any other state it resumes. While
        // buffering, resume is not prepared yet, so it restarts preparation of the same sound.
        if (current != null && soundId.equals(current.getId())) {
            if (mState == STATE_PLAYING) pause();
            else resume();
            return;
        }
        GBSoundPlayerManager manager = GBSoundPlayerManager.INSTANCE;
        // The playlist is read again only when the requested sound is a different one.
        mPlaylist = new ArrayList<>(manager.getPlaylist());
        mSectionId = manager.getSectionId();
        mPlaylistId = manager.getWidgetId() != null ? manager.getWidgetId() : mSectionId;
        for (int i = 0; i < mPlaylist.size(); i++) {
            if (soundId.equals(mPlaylist.get(i).getId())) {
                start(i);
                return;
            }
        }
        // When the id is not found, nothing new is started.
        GBLog.w(TAG, "Sound " + soundId + " is not in the playlist");
    }

    private void start(int index) {
        // Releases the old player first, so at most one MediaPlayer exists.
        releasePlayer();
        mIndex = index;
        GBSound sound = mPlaylist.get(index);
        String art = sound.getXLargeThumbnailByDensity();
        // The metadata goes out at once; the art is null when the sound has no URL or the bitmap
        // is not cached yet, and onArtFetched sends it again later.
        updateMetadata(sound, Utils.isStringValid(art) ? AlbumArtCache.getInstance().getBigImage(art) : null);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(player -> {
            mPrepared = true;
            player.start();
            setState(STATE_PLAYING);
        });
        mPlayer.setOnCompletionListener(player -> {
            // At the end of a sound the next one starts; after the last one, playback stops and
            // the player is released.
            if (hasNext()) start(mIndex + 1);
            else stop(true);
        });
        mPlayer.setOnErrorListener((player, what, extra) -> {
            GBLog.e(TAG, "Error " + what + " playing " + sound.getUrl());
            stop(true);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mPlayer.setDataSource(sound.getUrl());
            mPlayer.prepareAsync();
            // The state stays BUFFERING until the prepared callback sets PLAYING.
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            GBLog.e(TAG, "Cannot play " + sound.getUrl(), e);
            stop(true);
        }
    }

    private void resume() {
        // A prepared player continues from its position. After a release the current sound
        // restarts from the beginning, and with no current sound nothing happens.
        if (mPrepared) {
            mPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentSound() != null) {
            start(mIndex);
        }
    }

    private void pause() {
        // A pause is ignored unless the state is PLAYING, so a pause during buffering has no
        // effect.
        if (mState != STATE_PLAYING) return;
        mPlayer.pause();
        setState(STATE_PAUSED);
    }

    // Without dropBuffer, the player stays ready to resume.
    private void stop(boolean dropBuffer) {
        // For example, stop(false) while playing pauses and keeps the prepared player, and
        // stop(false) while buffering releases it because nothing is prepared yet.
        if (dropBuffer || !mPrepared) releasePlayer();
        else if (mState == STATE_PLAYING) mPlayer.pause();
        setState(STATE_STOPPED);
    }

    private void releasePlayer() {
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
        mPrepared = false;
    }

    private GBSound currentSound() {
        // Null for an index of -1 or one outside the playlist.
        return mIndex >= 0 && mIndex < mPlaylist.size() ? mPlaylist.get(mIndex) : null;
    }

    private boolean hasNext() {
        return mIndex >= 0 && mIndex < mPlaylist.size() - 1;
    }

    private void setState(int state) {
        mState = state;
        // Play, pause and stop are always offered; previous only after the first sound, next only
        // when more sounds follow.
        long actions = ACTION_PLAY | ACTION_PAUSE | ACTION_STOP | ACTION_PLAY_PAUSE | ACTION_PLAY_FROM_MEDIA_ID;
        if (mIndex > 0) actions |= ACTION_SKIP_TO_PREVIOUS;
        if (hasNext()) actions |= ACTION_SKIP_TO_NEXT;
        // The position is read only from a prepared player, otherwise it is reported as unknown.
        long position = mPrepared ? mPlayer.getCurrentPosition() : PLAYBACK_POSITION_UNKNOWN;
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions).setState(state, position, 1f).build());

        GBSound sound = currentSound();
        // PAUSED and STOPPED keep their own status; every other state, including BUFFERING and
        // NONE, is reported as PLAYING.
        GBSoundPlayerManager.INSTANCE.updateState(sound != null ? sound.getId() : null,
                state == STATE_PAUSED ? PlayerStatus.PAUSED
                        : state == STATE_STOPPED ? PlayerStatus.STOPPED : PlayerStatus.PLAYING);

        // BUFFERING leaves the session and the notification unchanged; PLAYING activates the
        // session and shows the notification.
        if (state == STATE_PLAYING) {
            mSession.setActive(true);
            mNotificationManager.startNotification(mSectionId, mPlaylistId);
        } else if (state == STATE_PAUSED) {
            // Reposted with its play action, no longer foreground.
            mNotificationManager.startNotification(mSectionId, mPlaylistId);
            stopForegroundForMusicService(false);
        } else if (state == STATE_STOPPED) {
            mNotificationManager.stopNotification();
        }
    }

    private void onArtFetched(String url, Bitmap art) {
        GBSound sound = currentSound();
        // Art that arrives for a sound that is no longer current is ignored, because its URL does
        // not match.
        if (sound != null && url.equals(sound.getXLargeThumbnailByDensity())) updateMetadata(sound, art);
    }

    // The notification's deep link takes the media id as section.
    private void updateMetadata(GBSound sound, Bitmap art) {
        // Called again whenever new art arrives; the art bitmap may be null.
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, sound.getSubtitle())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art)
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mPlaylistId)
                .putString("__LARGE_THUMBNAIL__", sound.getXLargeThumbnailByDensity())
                .putString("__UNFORMATTED_ID__", sound.getId())
                .build());
    }
}
