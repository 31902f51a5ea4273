/*
 * Runs a full-screen grid of sound buttons with set, reset and kill control buttons and a volume
 * slider, and handles every callback from them itself. Assigning a sound is a three-step chain:
 * pressing set turns on choosing mode in the adapter, the adapter's onButtonChosen launches the
 * system audio picker, and onActivityResult takes read permission and opens a label dialog whose
 * OK stores the sound in settings and the adapter. lastChosenButtonIndex and soundFile carry the
 * pending slot and file across those asynchronous steps. Pausing the activity stops all playback
 * and leaves choosing mode.
 */
package com.elrelin.DJFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elrelin.DJFX.model.Settings;
import com.elrelin.DJFX.ui.ButtonListener;
import com.elrelin.DJFX.ui.SetButton;
import com.elrelin.DJFX.ui.SpacesItemDecoration;
import com.elrelin.DJFX.ui.VolumeSlider;
import com.elrelin.DJFX.ui.buttonScroller.ButtonScrollerAdapter;
import com.elrelin.DJFX.ui.soundButton.SoundButton;
import com.elrelin.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The control buttons, the volume slider and the button grid adapter all report back to this
 * activity through these three listener interfaces.
 */
public class Main extends Activity
        implements ButtonListener, VolumeSlider.VolumeListener, ButtonScrollerAdapter.ButtonsListener {
	/**
	 * Spacing in density-independent units, turned into pixels in setupButtonScroller.
	 */
	private final int EXTERIOR_PADDING = 10;
	Settings settings;
    RecyclerView buttonScroller;
    ButtonScrollerAdapter buttons;

	SharedPreferences mSettings;
	String[] mButtonUris;

	SetButton setButton;

	SetButton resetButton;

	SetButton killButton;

	/**
	 * File picked in the system picker, held until the label dialog saves it.
	 */
	Uri soundFile;

	VolumeSlider volumeControl;

	boolean inResetMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to run first.
        requestFullScreenFeatures();

        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        this.setContentView(R.layout.main);

        // Must be built before setupButtonScroller, because the adapter is constructed with it.
        settings = Settings.Companion.buildDefault(this);

        setupButtons();
        setupButtonScroller();

        // One toast is reused through setText, so a new message replaces the current one instead
        // of queuing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // Set the hardware buttons to control the music
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void setupButtonScroller() {
        buttonScroller = findViewById(R.id.buttonScroller);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts dp to pixels; for example, at density 2.0 the 10 dp padding becomes 20 px.
        int spacingInPixels = (int) (EXTERIOR_PADDING * metrics.density);

        buttonScroller.setHasFixedSize(true);

        // Lays the sound buttons out in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        buttonScroller.setLayoutManager(gridLayoutManager);

        buttonScroller.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        buttons = new ButtonScrollerAdapter(this, settings);
        buttons.setListener(this);
        buttonScroller.setAdapter(buttons);
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, so full screen is re-applied after a dialog or
		// the picker closes.
		new Util().setFullScreen(getWindow().getDecorView());
	}

	@Override
	public void onPause() {
		super.onPause();
		killEverything();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// data is null when the picker is cancelled; the toggles below are reset either way.
		if (data != null) {
            FirebaseAnalytics.getInstance(this).logEvent("setting_label", null);

            super.onActivityResult(requestCode, resultCode, data);
            this.soundFile = data.getData();
            try {
                // A persistable grant lets the stored URI be read later; if it fails, the error
                // dialog is shown and no label is asked for.
                getContentResolver().takePersistableUriPermission(this.soundFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                showLabelAlert();
            } catch(Exception e) {
                String message = getString(R.string.error_file_permission);
                FirebaseCrashlytics.getInstance().log(message);
                showErrorAlert(message);
            }
		}
		// Runs on success and on cancel alike, leaving set mode.
		this.setButton.setToggled(false);
		this.buttons.setChoosing(false);
	}

	/**
	 * -1 means no slot is waiting for a sound.
	 */
	int lastChosenButtonIndex = -1;

	private void showLabelAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
		builder.setMessage(R.string.alert_title_set_title);

		final EditText input = new EditText(Main.this);
        builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton(R.string.alert_button_positive, new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Saves only if a slot is pending; the index is cleared afterwards, so a second
				// confirm does nothing.
				if (lastChosenButtonIndex >= 0) {
                    // The trimmed label may be empty; it is stored as entered.
                    String label = input.getText().toString().trim();
                    settings.setNewSound(lastChosenButtonIndex, label, soundFile);
                    // The adapter is given the sound read back from settings, so the grid shows
                    // what was actually stored.
                    buttons.setNewSound(lastChosenButtonIndex, settings.getSound(lastChosenButtonIndex));
					lastChosenButtonIndex = -1;
					FirebaseAnalytics.getInstance(Main.this).logEvent("label_set", null);
				}
			}
		});

		builder.show();
	}

	private void showErrorAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        builder.setTitle(R.string.error_file);
        builder.setMessage(message);

        // Set up the buttons
        builder.setPositiveButton(R.string.alert_button_positive, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // no-op
            }
        });

        builder.show();
    }

	private void setupButtons() {
		this.setButton = findViewById(R.id.set_button);
		this.resetButton = findViewById(R.id.reset_button);
		killButton = findViewById(R.id.kill_button);
		this.setButton.setListener(this);
		this.resetButton.setListener(this);
		killButton.setListener(this);

		this.volumeControl = findViewById(R.id.volumeSlider);
		this.volumeControl.setListener(this);
	}

	private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this, R.style.Dialog);
        builder.setTitle(R.string.alert_title_confirm);
        builder.setMessage(R.string.alert_body_reset_confirm);

        // Set up the buttons
        builder.setNegativeButton(R.string.alert_button_negative, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Cancelling only releases the reset toggle; no sounds are touched.
            	Main.this.resetButton.setToggled(false);
            }
        });
        builder.setPositiveButton(R.string.alert_button_positive, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	logControlButtonPress("reset_confirm");
            	Main.this.resetButton.setToggled(false);
            	Main.this.buttons.setChoosing(false);
                Main.this.resetAllSounds();
                Main.this.mToast.setText(R.string.toast_confirm_reset_complete);
                Main.this.mToast.show();
            }
        });

        builder.show();
	}

    /**
     * Gets called when a sound button is selected from the button listview. Opens a file handler
     *
     * @param button
     *          The button that was clicked; its index identifies the sound slot
     */
    public void chooseSoundForButton(SoundButton button) {
        // The index is kept because the chosen file arrives later in onActivityResult.
        lastChosenButtonIndex = button.getIndex();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 is not checked in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getBaseContext().getString(R.string.title_select_sound)), 1);
    }

    /**
	 * Delete all settings and reset to default
	 */
	void resetAllSounds() {
		// Playback is stopped before the settings are cleared.
		killEverything();

        settings.reset();
        buttons.resetState();
	}

	/**
	 * Shared by onPause, the kill button and the reset paths.
	 */
	private void killEverything() {
        settings.stopPlayback();
        buttons.resetState();
		buttons.setChoosing(false);
	}

	Toast mToast;

	@Override
	public void buttonPressed(View v) {

		// Every control press hides the system bars again.
		new Util().setFullScreen(getWindow().getDecorView());

		if (v == this.setButton) {
			// isSelected holds the toggle state after the press: selected means set mode has just
			// started, unselected means it was cancelled.
			if (!this.setButton.isSelected()) {
				// they canceled choosing
				logControlButtonPress("set_mode_cancel");
				buttons.setChoosing(false);
				mToast.setText(R.string.toast_set_cancelled);
				mToast.show();
			} else {
				// they started choosing
				logControlButtonPress("set_mode_started");
				buttons.setChoosing(true);
				mToast.setText(R.string.toast_select_button);
				mToast.show();
			}
		}
		else if (v == this.resetButton) {
			logControlButtonPress("reset_query");
			showResetDialog();
		} else if (v == killButton) {
			logControlButtonPress("kill");
			buttons.setChoosing(false);
			killEverything();

			// Releases the kill toggle after 500 ms. The task runs on the timer's thread, so
			// setToggled is posted to the UI thread, and cancel ends that thread once the task has
			// run.
			final Timer t = new Timer();
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					killButton.post(new Runnable() {
						@Override
						public void run() {
							killButton.setToggled(false);
						}
					});
					t.cancel();
				}
			};
			// Only want kill to animate for half a second
			t.schedule(tt, 500);
		}
	}

	@Override
	public void buttonReleased(View v) {
		if (v == killButton) {
			// Releasing kill before the 500 ms timer fires clears its toggle at once.
			if (killButton.isSelected()) {
				killButton.setToggled(false);
			}
		}
	}

    @Override
    public void buttonLongPressed(View v) {
		// A long press on reset skips the confirmation dialog and resets immediately.
		if (v == this.resetButton) {
			buttons.setChoosing(false);
            resetAllSounds();
            mToast.setText(R.string.toast_confirm_reset_complete);
            mToast.show();
		}
    }

	private void requestFullScreenFeatures() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

    @Override
    public void onVolumeChanged(float volume) {
		settings.setVolume(volume);
    }

	@Override
	public void onButtonChosen(SoundButton button) {
    	chooseSoundForButton(button);
	}

	void logControlButtonPress(String label) {
		// Builds the event name from the label, e.g. "kill" gives "control_button_kill".
		FirebaseAnalytics.getInstance(this).logEvent("control_button_" + label, null);
	}
}
