/*
 * A RecyclerView row that works as a sound pad. Each tap is logged to Firebase Analytics and then
 * handed to the current state object, which decides what the tap does. State changes go through
 * setState, which runs the old state's exit hook before the new state's enter hook. The button
 * registers itself as its Sound's listener, so start and finish callbacks switch it between
 * Playing and Idle and swap its image and drawing order. Choosing and errors are passed on to a
 * SoundButtonListener.
 */
package com.elrelin.DJFX.ui.soundButton;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrelin.DJFX.R;
import com.elrelin.DJFX.model.Sound;
import com.elrelin.DJFX.ui.soundButton.state.ChoosingSound;
import com.elrelin.DJFX.ui.soundButton.state.Idle;
import com.elrelin.DJFX.ui.soundButton.state.Playing;
import com.elrelin.DJFX.ui.soundButton.state.SoundButtonState;
import com.elrelin.DJFX.ui.soundButton.state.SoundButtonStateContext;

public class SoundButton extends RecyclerView.ViewHolder
        implements View.OnClickListener, SoundButtonStateContext, Sound.SoundListener {
    private ImageView image;
    private TextView buttonLabel;
    private Sound sound;
    private SoundButtonListener listener;
    private int index;
    private SoundButtonState state;

    public SoundButton(View view) {
        super(view);
        state = new Idle();
        image = view.findViewById(R.id.image);
        buttonLabel = view.findViewById(R.id.button_label);
        view.setOnClickListener(this);
    }

    public void setSound(Sound sound) {
        // Rows are recycled, so the previous sound is detached first, but only while it still
        // points at this holder, since another holder may have claimed it since.
        if (this.sound != null && this.sound.getListener() == this) {
            this.sound.setListener(null);
        }
        this.sound = sound;
        sound.setListener(this);
        buttonLabel.setText(sound.getTitle());
        // Matching the toggle to the sound's playing flag lets a recycled row show an already
        // playing sound as on.
        setToggled(this.sound.isPlaying());
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setListener(SoundButtonListener listener) {
        this.listener = listener;
    }


    // View.OnClickListener
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        logButtonTouch();
        state.onTouch(this);
    }

    private void logButtonTouch() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.itemView.getContext());
        Bundle bundle = new Bundle();
        // The event carries the row index, not the sound title.
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, this.index);
        firebaseAnalytics.logEvent("sound_button_tapped", bundle);

    }



    // Leaves the current state and enters the new one, unless it is the same instance
    public void setState(SoundButtonState state) {
        // setToggled always builds a new Playing or Idle object, so this check only skips re-entry
        // when the identical instance is passed; a fresh instance of the same class still runs
        // exit and enter.
        if (this.state != state) {
            this.state.onExitState(this);
            this.state = state;
            state.onEnterState(this);
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void setToggled(boolean toggled) {
        if (toggled){
            setState(new Playing());
            // The label is placed above the image (11 over 10) so its text stays visible on the
            // "on" drawable; the off branch keeps the same order with 1 over 0.
            buttonLabel.setZ(11);
            image.setImageResource(R.drawable.button_on_xlarge);
            image.setZ(10);
        } else {
            setState(new Idle());
            image.setImageResource(R.drawable.button_off_xlarge);
            image.setZ(0);
            buttonLabel.setZ(1);
        }
    }

    @Override
    public void onChosen() {
        // With no listener set, choosing is silently ignored.
        if (listener == null) {
            return;
        }
        listener.onChosen(this);
    }


    public void setChoosing(boolean choosing) {
        if (choosing) {
            setState(new ChoosingSound());
        } else {
            setToggled(false);
        }
    }

    public void setRenaming(boolean renaming) {
        if(renaming) {
            // Renaming reuses the ChoosingSound state, and ending either choosing or renaming
            // resets the button to Idle through setToggled(false).
            setState(new ChoosingSound());
        } else {
            setToggled(false);
        }
    }

    @Override
    public void playSound() {
        // setSound must have been called first.
        sound.playSound(this.itemView.getContext());
    }

    @Override
    public void onSoundStarted() {
        setToggled(true);
    }

    @Override
    public void onSoundFinished() {
        setToggled(false);
    }

    @Override
    public void onError(String message) {
        // Requires setListener to have been called before any error is reported.
        listener.onError(message);
    }
}
