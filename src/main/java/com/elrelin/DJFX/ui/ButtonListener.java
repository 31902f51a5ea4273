/*
 * Callbacks a button view uses to report press, release and long press.
 */
package com.elrelin.DJFX.ui;

import android.view.View;

public interface ButtonListener {
	void buttonPressed(View button);
	void buttonReleased(View button);
	void buttonLongPressed(View button);
}
