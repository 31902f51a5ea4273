/*
 * A state that keeps every default no-op handler, so touches do nothing.
 */
package com.elrelin.DJFX.ui.soundButton.state

class Renaming() : SoundButtonState()
