/*
 * Hides the status and navigation bars on a view and, whenever the system shows them again, hides
 * them again after a delay. setFullScreen applies the flags and installs a listener that reads the
 * view back through a weak reference, so the listener does not keep the view alive.
 */
package com.elrelin;

import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

public class Util {
    /**
     * Delay in milliseconds before re-hiding: 2200 ms is 2.2 seconds.
     */
    static final int statusBarRehideDelay = 2200;
    WeakReference<View> weakViewReference = null;

    View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {

        @Override
        // Detect when the status bar or nav is shown and re-hide it after a
        // delay.
        public void onSystemUiVisibilityChange(int visibility) {
            // A cleared FULLSCREEN bit means the bars have become visible.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                final View view = weakViewReference.get();
                if (view != null) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A new Util re-applies the flags and installs its own listener on the
                            // view.
                            new Util().setFullScreen(weakViewReference.get());
                        }
                    }, statusBarRehideDelay);
                }
            }
        }
    };

    public void setFullScreen(View v) {
        if (v == null) {
            return;
        }
        // These flags need API 16, and immersive mode needs API 19, so older devices only get the
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int opts = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                opts |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            v.setSystemUiVisibility(opts);
        }

        // Replaced on each call, and the listener always reads the latest view.
        weakViewReference = new WeakReference<View>(v);
        v.setOnSystemUiVisibilityChangeListener(listener);
    }

}
