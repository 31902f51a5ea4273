/*
 * Wraps one titled sound, stored as a URI or a raw resource id, and plays it through a new
 * MediaPlayer on each play. playSound first releases any earlier player, then creates, sets
 * volume, starts and notifies the optional SoundListener. Playback failures are logged to
 * Crashlytics and passed on as a localized error message, not thrown.
 */
package com.elrelin.DJFX.model

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elrelin.DJFX.R

// class for interacting with the actual media player
class Sound : MediaPlayer.OnCompletionListener {

    var title: String? = null
        get() = field ?: "??"

    //uri and/or resourceId must be set for the sound to work
    private var resourceId: Int? = null
    private var uri: Uri? = null

    //reference to current player
    var currentPlayer: MediaPlayer? = null

    /**
     * The setter pushes the value to a live player before storing it, so a change affects playback
     * already running as well as later plays.
     */
    var volume = 1f
        set(value) {
            currentPlayer?.setVolume(value, value)
            field = value
        }

    var listener : SoundListener? = null

    interface SoundListener {
        fun onSoundStarted()
        fun onSoundFinished()
        fun onError(message : String)
    }

    val soundResource: Uri?
        get() {
            if (uri != null) {
                return uri
            } else if (resourceId != null) {
                return Uri.parse("android.resource://com.elrelin.DJFX/$resourceId")
            }
            return null
        }


    //constructors
    constructor(title: String, resourceId: Int) {
        this.title = title
        this.resourceId = resourceId
    }
    constructor(title: String, uri: Uri) {
        this.title = title
        this.uri = uri
    }
    constructor()


    fun isPlaying(): Boolean {
        return currentPlayer?.isPlaying ?: false
    }

    fun playSound(context : Context) {
        stopPlayback()
        if (soundResource == null) {
            logError("unset_button_pressed")
            listener?.onError(context.getString(R.string.button_sound_not_set))
            return
        }
        try {
            // create gives null, not an exception, for a file that can't be played
            currentPlayer = MediaPlayer.create(context, soundResource)
                ?: throw IOException("cannot play $soundResource")
            currentPlayer?.setVolume(volume, volume)
            currentPlayer?.setOnCompletionListener(this)
            currentPlayer?.start()
            listener?.onSoundStarted()
        } catch (e: Exception) {
            logError("play_file_error")
            listener?.onError(context.getString(R.string.error_file))
        }
    }

    //releases the current player and stops its playback
    fun stopPlayback() {
        // Nulling the reference after release makes isPlaying return false. It also stops a later
        // call from releasing the same player twice.
        currentPlayer?.release()
        currentPlayer = null
    }

    override fun onCompletion(mp: MediaPlayer) {
        listener?.onSoundFinished()
    }

    fun logError(error: String) {
        FirebaseCrashlytics.getInstance().log(error)
    }

}
