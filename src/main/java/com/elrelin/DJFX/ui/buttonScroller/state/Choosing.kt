/*
 * In choosing mode, every read returns a new ChoosingSound, so a button touch reports a selection.
 */
package com.elrelin.DJFX.ui.buttonScroller.state

import com.elrelin.DJFX.ui.soundButton.state.ChoosingSound
import com.elrelin.DJFX.ui.soundButton.state.SoundButtonState

class Choosing : ButtonScrollerState {
    override val soundButtonState: SoundButtonState
        get() = ChoosingSound()
}
