/*
 * Drives Main under Robolectric, one test per job of the board, checking what the screen, the
 * players, the toasts and the dialogs show after each step. start() builds a fresh, resumed
 * activity for each test, with a media info provider that gives every source a one-second length
 * except one marked file, so sounds end on the looper's simulated clock. The helpers scroll the
 * grid to reach a SoundButton, tap it, put a finger down on a control and answer dialogs. Each
 * helper idles the main looper afterwards so posted work has run before anything is asserted.
 * chooseOwnSound chains the whole set flow, and resetMediaInfo clears the shadow player's static
 * provider after each test.
 */
package com.elrelin.DJFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelin.DJFX.model.Defaults;
import com.elrelin.DJFX.model.Sound;
import com.elrelin.DJFX.ui.SetButton;
import com.elrelin.DJFX.ui.soundButton.SoundButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The jobs of the board, each through Main as the app builds itself. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The file the picker hands back in these tests; appending "?broken" gives the only source the
     * provider reports as unplayable.
     */
    private static final Uri OWN_FILE = Uri.parse("content://com.example.files/own.ogg");

    /**
     * Kept so a test can drive the lifecycle itself (pause, stop, destroy) and check what leaving
     * the app does.
     */
    private ActivityController<Main> controller;
    private Main main;
    /**
     * Caches each control's image view by control id, because press looks it up only once; it must
     * be cleared whenever a new Main is built, since cached views belong to the old activity.
     */
    private final Map<Integer, View> images = new HashMap<>();

    @Before
    public void start() {
        // every source plays for a second, but the one a test marks as unplayable
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(source(OWN_FILE + "?broken"))
                        ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() runs create, start, resume and makes the window visible, so the views and the
        // grid exist before any test body runs.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void resetMediaInfo() {
        ShadowMediaPlayer.resetStaticState();
    }

    private static DataSource source(String uri) {
        // Builds the same kind of key the shadow player records for a source, so it can be
        // compared with getDataSource() and with what the provider receives.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the simulated clock
        // forward; timed work needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SoundButton soundButton(int index) {
        RecyclerView grid = main.findViewById(R.id.buttonScroller);
        // The grid binds view holders only for rows it lays out, so an off-screen position would
        // give null below; with 3 columns, index 40 sits in row 13 and must be scrolled to first.
        grid.scrollToPosition(index);
        idle();
        return (SoundButton) grid.findViewHolderForAdapterPosition(index);
    }

    private String label(int index) {
        // Reads the title the holder shows, which the tests compare with default titles, "??" for
        // an empty button, or the trimmed name typed in the label dialog.
        return ((TextView) soundButton(index).itemView.findViewById(R.id.button_label)).getText().toString();
    }

    /**
     * A button counts as lit only when its image was created from button_on_xlarge; any other
     * drawable counts as dark.
     */
    private boolean lit(SoundButton button) {
        return shadowOf(((ImageView) button.itemView.findViewById(R.id.image)).getDrawable())
                .getCreatedFromResId() == R.drawable.button_on_xlarge;
    }

    private void tap(int index) {
        soundButton(index).itemView.performClick();
        idle();
    }

    /**
     * A finger on a control button: it goes down on the button's image, which holds the listeners
     * (and which a lit button moves out of itself, so it is looked up once).
     */
    private SetButton press(int id) {
        SetButton button = main.findViewById(id);
        // Only ACTION_DOWN is sent and no ACTION_UP follows, so the finger stays down; the reset
        // test relies on this to reach a long press by letting the clock run.
        touch(images.computeIfAbsent(id, key -> button.findViewById(R.id.image)), MotionEvent.ACTION_DOWN, 0);
        return button;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 1, just inside the left edge, and y comes from the caller: the slider test
        // uses 0 for the top and the view's height for the bottom.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, y, 0));
        idle();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Chooses an own sound for a button: Set, tap the button, return the file from the chooser,
     * type a name in the label dialog and confirm it.
     */
    private void chooseOwnSound(int index, Uri file, String name) {
        press(R.id.set_button);
        tap(index);
        // The app asks for a result through a chooser; taking its intent off the shadow's queue
        // lets receiveResult below answer that same request.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        AlertDialog labelDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(labelDialog).getView()).setText(name);
        click(labelDialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void opensTheBoard() {
        // The window is full screen, the grid has 3 columns and 100 buttons, the first 26 show the
        // default titles in order and all later ones show "??".
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RecyclerView grid = main.findViewById(R.id.buttonScroller);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(100, grid.getAdapter().getItemCount());
        Sound[] defaults = new Defaults().getDefaults();
        assertEquals(26, defaults.length);
        for (int i = 0; i < 100; i++) {
            assertEquals(i < defaults.length ? defaults[i].getTitle() : "??", label(i));
        }
        int[] controls = {R.id.set_button, R.id.reset_button, R.id.kill_button};
        String[] words = {"Set", "Reset", "Kill"};
        for (int i = 0; i < controls.length; i++) {
            TextView word = main.findViewById(controls[i]).findViewById(R.id.button_label);
            assertEquals(words[i], word.getText().toString());
            assertTrue(word.isShown());
        }
        assertTrue(main.findViewById(R.id.volumeSlider).isShown());
    }

    @Test
    public void tapPlaysASoundThatLightsItsButtonUntilItEnds() {
        // Index 3 holds the default whose raw resource is bang; the provider gives it one second
        // of playing time.
        tap(3);
        SoundButton explode = soundButton(3);
        ShadowMediaPlayer player = shadowOf(main.settings.getSound(3).getCurrentPlayer());
        assertTrue(player.isReallyPlaying());
        assertEquals(source("android.resource://com.elrelin.DJFX/" + R.raw.bang), player.getDataSource());
        assertTrue(lit(explode));

        // At 500 ms, halfway through the sound, a second tap starts a new player from position 0
        // instead of going on with the old one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(3);
        assertNotEquals(player, shadowOf(main.settings.getSound(3).getCurrentPlayer()));
        assertEquals(0, main.settings.getSound(3).getCurrentPlayer().getCurrentPosition());

        // The second play started at 500 ms and ends at 1500 ms; another 1100 ms puts the clock at
        // 1600 ms, past its end, so the button is dark again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(lit(explode));

        // Index 40 lies past the 26 defaults and has no sound, so a tap only shows a toast and
        // lights nothing.
        tap(40);
        assertEquals(main.getString(R.string.button_sound_not_set), ShadowToast.getTextOfLatestToast());
        assertFalse(lit(soundButton(40)));
    }

    @Test
    public void aSoundThatCannotBePlayedShowsAnErrorAndLeavesItsButtonDark() {
        // The "?broken" file is the only one the provider refuses, so tapping this button must
        // fail to play.
        chooseOwnSound(5, Uri.parse(OWN_FILE + "?broken"), "Broken");
        tap(5);
        assertEquals(main.getString(R.string.error_file), ShadowToast.getTextOfLatestToast());
        assertFalse(lit(soundButton(5)));
    }

    @Test
    public void setGivesAButtonAnOwnSoundThatStaysAfterARestart() {
        SetButton set = press(R.id.set_button);
        assertTrue(set.isSelected());
        assertEquals(main.getString(R.string.toast_select_button), ShadowToast.getTextOfLatestToast());
        tap(2);
        // While Set is selected, a tap chooses the button rather than playing it, so no player
        // exists yet.
        assertNull("choosing plays nothing", main.settings.getSound(2).getCurrentPlayer());
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser wraps the real picker intent in EXTRA_INTENT; the picker opens audio
        // documents.
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("audio/*", picker.getType());

        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(OWN_FILE));
        assertFalse(set.isSelected());
        AlertDialog labelDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(labelDialog).getView()).setText(" Trumpet ");
        click(labelDialog, AlertDialog.BUTTON_POSITIVE);
        // The name was typed as " Trumpet " and is shown without the spaces.
        assertEquals("Trumpet", label(2));
        tap(2);
        assertEquals(source(OWN_FILE.toString()), shadowOf(main.settings.getSound(2).getCurrentPlayer()).getDataSource());

        // A full restart with a new activity; the saved own sound and its neighbours' defaults
        // must come back, and images is cleared because its views belong to the destroyed
        // activity.
        controller.pause().stop().destroy();
        main = Robolectric.buildActivity(Main.class).setup().get();
        images.clear();
        assertEquals("Trumpet", label(2));
        assertEquals("Explode", label(3));
        tap(2);
        assertEquals(source(OWN_FILE.toString()), shadowOf(main.settings.getSound(2).getCurrentPlayer()).getDataSource());
    }

    @Test
    public void setEndsChoosingWhenTappedAgainOrWhenThePickerReturnsNothing() {
        SetButton set = press(R.id.set_button);
        // A second press on Set while it is selected cancels choosing.
        press(R.id.set_button);
        assertFalse(set.isSelected());
        assertEquals(main.getString(R.string.toast_set_cancelled), ShadowToast.getTextOfLatestToast());
        tap(0);
        assertNotNull("a sound button plays again", main.settings.getSound(0).getCurrentPlayer());

        press(R.id.set_button);
        tap(1);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled picker returns no data, so no label dialog may appear and the button plays
        // its old sound.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(set.isSelected());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(1);
        assertNotNull(main.settings.getSound(1).getCurrentPlayer());
    }

    @Test
    public void aFileWhosePermissionCannotBeTakenShowsTheErrorAlert() {
        press(R.id.set_button);
        tap(1);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A result without data is treated as a file whose read permission can't be taken, giving
        // an error alert while the board keeps its defaults.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_file_permission), shadowOf(alert).getMessage().toString());
        assertEquals("Lasers", label(6));
    }

    @Test
    public void resetPutsEveryButtonBackAfterOkAndNothingAfterCancel() {
        chooseOwnSound(0, OWN_FILE, "Mine");

        SetButton reset = press(R.id.reset_button);
        assertTrue(reset.isSelected());
        // Cancel leaves the own sound on button 0.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(reset.isSelected());
        assertEquals("Mine", label(0));

        press(R.id.reset_button);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Mortar", label(0));
        assertEquals(main.getString(R.string.toast_confirm_reset_complete), ShadowToast.getTextOfLatestToast());

        chooseOwnSound(0, OWN_FILE, "Mine");
        press(R.id.reset_button);
        // With the finger still down, one second passes the long-press timeout, and the reset
        // happens without the confirm dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("a long press resets at once", "Mortar", label(0));
    }

    @Test
    public void killStopsEverySoundAndLightsForHalfASecond() throws InterruptedException {
        tap(0);
        tap(1);
        SetButton kill = press(R.id.kill_button);
        assertTrue(kill.isSelected());
        assertNull(main.settings.getSound(0).getCurrentPlayer());
        assertNull(main.settings.getSound(1).getCurrentPlayer());
        assertFalse(lit(soundButton(0)));
        assertFalse(lit(soundButton(1)));
        // Waits on the real clock, not the looper's, with 700 ms leaving a margin past the half
        // second; idle then runs whatever was queued meanwhile.
        Thread.sleep(700);
        idle();
        assertFalse(kill.isSelected());

        tap(2);
        // Pausing the activity must drop the player of a sound that is still playing.
        controller.pause();
        assertNull("leaving the app stops the sound", main.settings.getSound(2).getCurrentPlayer());
    }

    @Test
    public void theVolumeSliderSetsTheVolumeOfEverySound() {
        tap(4);
        View slider = main.findViewById(R.id.volumeSlider);
        // A touch at the top of the slider gives a volume of 1.2, checked here on button 50, which
        // is not playing.
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        assertEquals(1.2f, main.settings.getSound(50).getVolume(), 0.001f);
        // Dragging to the bottom, at y equal to the height, sets all 100 sounds to 0, including
        // the player already running on button 4.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getHeight());
        for (int i = 0; i < 100; i++) {
            assertEquals(0f, main.settings.getSound(i).getVolume(), 0.001f);
        }
        assertEquals(0f, shadowOf(main.settings.getSound(4).getCurrentPlayer()).getLeftVolume(), 0.001f);

        // away from its parent's corner, a slider (and the older one) lays its content out from its own
        RelativeLayout.LayoutParams away = new RelativeLayout.LayoutParams(100, 400);
        // A 30 px left and 50 px top margin; each slider must still be placed at left 30 while its
        // content fills 0,0 to 100,400 in its own coordinates.
        away.setMargins(30, 50, 0, 0);
        slider.setLayoutParams(away);
        // The older slider class from the root package, added with the same layout params so both
        // are held to one rule.
        View oldSlider = new com.elrelin.DJFX.VolumeSlider(main);
        ((ViewGroup) main.findViewById(R.id.topLevel)).addView(oldSlider, new RelativeLayout.LayoutParams(away));
        // Runs the layout pass that the new params and the added view request.
        idle();
        for (View each : new View[] {slider, oldSlider}) {
            View content = ((ViewGroup) each).getChildAt(0);
            assertEquals(30, each.getLeft());
            assertEquals(new Rect(0, 0, 100, 400),
                    new Rect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom()));
        }
    }
}
