/*
 * A touch while playing calls playSound again, the same as in Idle.
 */
package com.elrelin.DJFX.ui.soundButton.state

class Playing() : SoundButtonState(){
    override fun onTouch(context: SoundButtonStateContext) {
        super.onTouch(context)
        context.playSound()
    }
}
