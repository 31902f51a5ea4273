/*
 * Base button state whose touch, enter and exit hooks do nothing unless a subclass overrides them.
 */
package com.elrelin.DJFX.ui.soundButton.state

abstract class SoundButtonState {
    open fun onTouch(context: SoundButtonStateContext) {}

    open fun onEnterState(context: SoundButtonStateContext) {}

    open fun onExitState(context: SoundButtonStateContext) {}
}
