/*
 * Supplies the built-in sound for each button position as an ordered array of titled raw
 * resources, looked up by index, with an empty Sound for positions past its end.
 */
package com.elrelin.DJFX.model

import com.elrelin.DJFX.R

class Defaults {
    var defaults = arrayOf(
        Sound("Mortar", R.raw.mortar_fire),
        Sound("Gun", R.raw.gunshot),
        Sound("Gunshot", R.raw.gunshot10),
        Sound("Explode", R.raw.bang),
        Sound("Laser", R.raw.gunshot1),
        Sound("Radio", R.raw.classic),
        Sound("Lasers", R.raw.lasers),
        Sound("Laser pulse", R.raw.laser2),
        Sound("Laser echo", R.raw.lazer02),
        Sound("Clap", R.raw.clap),
        Sound("Air punch", R.raw.missed),
        Sound("Punch 1", R.raw.punch1),
        Sound("Punch 2", R.raw.punch2),
        Sound("Karate", R.raw.karate),
        Sound("Gong", R.raw.gong),
        Sound("Rewind", R.raw.rewind3),
        Sound("Bleep", R.raw.bleep),
        Sound("Horn", R.raw.air_horn),
        Sound("Scratch", R.raw.recordscratch),
        Sound("Siren", R.raw.police_siren2),
        Sound("Long Siren", R.raw.police_siren),
        Sound("Elephant", R.raw.elephant),
        Sound("Coin", R.raw.phone_pay),
        Sound("Ping", R.raw.ping),
        Sound("Skid", R.raw.skid),
        Sound("Whistle", R.raw.whistle)
    )
    /**
     * The array holds 26 entries, so indices 0 to 25 return them in order. Any index from 26 up,
     * such as the later ones of the 100 buttons that Settings loads, yields a new Sound with no
     * title or source. Its title reads "??", and playing it reports an unset-button error.
     */
    fun getDefault(index : Int) : Sound {
        if (index < defaults.size) {
            return defaults[index]
        }
        return Sound()
    }
}
