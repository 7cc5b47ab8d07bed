package com.obvizo.v2.core.common.music

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.content.GBSound

enum class PlayerStatus { PLAYING, PAUSED, STOPPED }

/** [status] of the sound [playingSoundId] (PLAYING also while it buffers). */
data class PlayerState(val playingSoundId: String?, val status: PlayerStatus)

/** The app's side of [MusicService]: the playlist to play and what the player does. */
object GBSoundPlayerManager {
    /**
     * Holds no value until MusicService first reports a state.
     */
    private val state = MutableLiveData<PlayerState>()
    val playerStateLiveData: LiveData<PlayerState> get() = state

    var sectionId: String? = null
        private set
    var widgetId: String? = null
        private set
    var playlist: List<GBSound> = emptyList()
        private set

    /**
     * Plays [soundId] of [playlist] (its widget [widgetId] showing section [sectionId]); a request for
     * the current sound pauses or resumes it. Every caller gives [flag] false.
     */
    fun playPlaylist(sectionId: String?, widgetId: String?, playlist: List<GBSound>?, soundId: String, flag: Boolean) {
        // These are stored before the service starts because MusicService reads them when it
        // receives the sound id. For the current sound they still change, but the service keeps
        // its own copy of the playlist.
        this.sectionId = sectionId
        this.widgetId = widgetId
        // With a null playlist, a sound that is not the current one only logs a warning in the
        // service.
        this.playlist = playlist.orEmpty()
        val context = GBApplication.getAppContext()
        context.startService(
            Intent(context, MusicService::class.java)
                .putExtra(MusicService.EXTRA_SOUND_ID, soundId)
        )
    }

    /** Called by [MusicService], on the main thread. */
    fun updateState(soundId: String?, status: PlayerStatus) {
        // LiveData.setValue must run on the main thread.
        state.value = PlayerState(soundId, status)
    }
}
