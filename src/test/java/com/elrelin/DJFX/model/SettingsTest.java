/*
 * Checks that Settings saves own sounds by button index. A second build from the same context
 * reads them back, with the 26 defaults around them and "??" on empty buttons past the defaults,
 * and reset() restores the defaults for that build and every later one.
 */
package com.elrelin.DJFX.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ownSoundsAreReadBackByIndexWithTheDefaultsAroundThemUntilReset() {
        Settings settings = Settings.Companion.buildDefault(context);
        settings.setNewSound(1, "First", Uri.parse("content://files/1"));
        settings.setNewSound(30, "Far", Uri.parse("content://files/30"));

        // A fresh build shares nothing with the first but what was saved, so this proves that both
        // own sounds were stored.
        Settings reloaded = Settings.Companion.buildDefault(context);
        assertEquals("Mortar", reloaded.getSound(0).getTitle());
        assertEquals("First", reloaded.getSound(1).getTitle());
        assertEquals(Uri.parse("content://files/1"), reloaded.getSound(1).getSoundResource());
        assertEquals("Gunshot", reloaded.getSound(2).getTitle());
        assertEquals("Whistle", reloaded.getSound(25).getTitle());
        assertEquals("??", reloaded.getSound(26).getTitle());
        // Index 30 lies past the defaults yet keeps its own sound.
        assertEquals("Far", reloaded.getSound(30).getTitle());

        reloaded.reset();
        // "Gun" is the default that "First" had covered at index 1, and the builds below show that
        // the reset was saved too.
        assertEquals("Gun", reloaded.getSound(1).getTitle());
        assertEquals("Gun", Settings.Companion.buildDefault(context).getSound(1).getTitle());
        assertEquals("??", Settings.Companion.buildDefault(context).getSound(30).getTitle());
    }
}
