/*
 * Maps a scroller-wide mode to the state each sound button should take.
 */
package com.elrelin.DJFX.ui.buttonScroller.state

import com.elrelin.DJFX.ui.soundButton.state.SoundButtonState

interface ButtonScrollerState {
    val soundButtonState : SoundButtonState
}
