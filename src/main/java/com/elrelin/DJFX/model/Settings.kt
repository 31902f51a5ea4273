/*
 * Holds the list of button sounds, reading each one from private shared preferences or falling
 * back to Defaults. setNewSound replaces one entry in memory and persists its title and URI. reset
 * clears every saved pair and rebuilds the list. Volume and stop commands go to every sound in the
 * list.
 */
package com.elrelin.DJFX.model

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class Settings(val context: Context, val defaults: Defaults) {
    val sounds = ArrayList<Sound>()

    val numButtons : Int
        get() = 100

    init {
        reloadSounds()
    }

    fun getSound(index: Int): Sound {
        return sounds[index]
    }

    //reloads sound data according to current persisted settings
    private fun reloadSounds() {
        sounds.clear()
        val prefs = context.getSharedPreferences(SAVE_TAG, Context.MODE_PRIVATE)
        for (i in 0 until numButtons) {
            val fileText = "buttonFile$i"
            val nameText = "buttonText$i"
            val name = prefs.getString(nameText, null)
            val file = prefs.getString(fileText, null)
            // A custom sound is used only when both keys are stored. If either key is missing, the
            // default for that index is used, so the list always ends with numButtons entries in
            // index order.
            if (name != null && file != null) {
                val uri = Uri.parse(file)
                sounds.add(Sound(name, uri))
            } else {
                sounds.add(defaults.getDefault(i))
            }
        }
    }

    fun setVolume(volume: Float) {
        val bundle = Bundle()
        bundle.putFloat("volume", volume)
        FirebaseAnalytics.getInstance(context).logEvent("volume_changed", bundle)
        for (s in sounds) {
            s.volume = volume
        }
    }

    //stops all audio playback
    fun stopPlayback() {
        for (s in sounds) {
            s.stopPlayback()
        }
    }

    //reset button sounds and texts
    fun reset() {
        val prefs = context.getSharedPreferences(SAVE_TAG, Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        prefsEditor.clear()
        prefsEditor.apply()
        // apply updates the in-memory preferences at once, so this reload already sees the cleared
        // file and every button falls back to its default.
        reloadSounds()
    }

    fun setNewSound(index: Int, title: String, newSound: Uri) {
        // Removing and re-adding at the same index keeps the list size and every other position.
        // An index outside the list throws here, before anything is written to preferences.
        sounds.removeAt(index)
        sounds.add(index, Sound(title, newSound))
        val fileText = "buttonFile$index"
        val nameText = "buttonText$index"
        val prefs = context.getSharedPreferences(SAVE_TAG, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(fileText, newSound.toString())
        editor.putString(nameText, title)
        editor.apply()
    }

    companion object {
        private const val SAVE_TAG = "settings"

        fun buildDefault(context: Context) : Settings {
            return Settings(context, Defaults())
        }
    }
}
