package com.elrelin.DJFX;

import android.view.View;

/**
 * Callbacks receive the SetButton itself, not the inner image view that actually got the touch.
 */
public interface ButtonListener {

    /**
     * Fires when a SetButton is pressed
     *
     * @param v A reference to the SetButton that was pressed
     */
    void buttonPressed(View v);

    /**
     * Fires when a SetButton is released
     *
     * @param v A reference to the SetButton that was released
     */
    void buttonReleased(View v);

    /**
     * Fires when a SetButton is long pressed
     *
     * @param v A reference to the SetButton that was long pressed
     */
    void buttonLongPressed(View v);

}
