/*
 * A touch in this state reports the button as chosen instead of playing it.
 */
package com.elrelin.DJFX.ui.soundButton.state

class ChoosingSound() : SoundButtonState() {
    override fun onTouch(context: SoundButtonStateContext) {
        super.onTouch(context)
        context.onChosen()
    }
}
