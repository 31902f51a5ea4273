/*
 * In idle mode, every read returns a new button-level Idle, so a touch plays sound.
 */
package com.elrelin.DJFX.ui.buttonScroller.state

import com.elrelin.DJFX.ui.soundButton.state.SoundButtonState

class Idle : ButtonScrollerState{
    override val soundButtonState: SoundButtonState
        get() = com.elrelin.DJFX.ui.soundButton.state.Idle()
}
