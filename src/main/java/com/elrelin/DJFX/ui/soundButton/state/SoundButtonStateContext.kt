package com.elrelin.DJFX.ui.soundButton.state

interface SoundButtonStateContext {
    fun setToggled(on: Boolean)
    fun playSound()

    //tell the container that this button has been chosen while choosing
    fun onChosen()

}
