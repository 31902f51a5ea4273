/*
 * Lets a sound button report error text or that it was picked.
 */
package com.elrelin.DJFX.ui.soundButton

interface SoundButtonListener {
    fun onError(errorText: String)
    fun onChosen(chosenButton: SoundButton)
}
