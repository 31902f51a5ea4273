/*
 * Feeds a RecyclerView of SoundButton holders from Settings and acts as each holder's
 * SoundButtonListener. Every bound holder is kept in a set so that resetState, setChoosing and
 * setNewSound can reach the holders already on screen. The current Idle or Choosing state supplies
 * the state applied at bind time, so holders bound later match what setChoosing last set. Choices
 * go to a ButtonsListener and errors show as a toast.
 */
package com.elrelin.DJFX.ui.buttonScroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelin.DJFX.R;
import com.elrelin.DJFX.model.Settings;
import com.elrelin.DJFX.model.Sound;
import com.elrelin.DJFX.ui.buttonScroller.state.ButtonScrollerState;
import com.elrelin.DJFX.ui.buttonScroller.state.Choosing;
import com.elrelin.DJFX.ui.buttonScroller.state.Idle;
import com.elrelin.DJFX.ui.soundButton.SoundButton;
import com.elrelin.DJFX.ui.soundButton.SoundButtonListener;

import java.util.HashSet;

public class ButtonScrollerAdapter extends RecyclerView.Adapter<SoundButton> implements
		SoundButtonListener {

	public interface ButtonsListener {
		void onButtonChosen(SoundButton button);
	}

	private final LayoutInflater mInflater;
	private final Settings settings;

	/**
	 * Holders are added on every bind and never removed here.
	 */
	private HashSet<SoundButton> buttons = new HashSet<>();

	private ButtonScrollerState state = new Idle();
	private ButtonsListener listener;

	private final Context context;

	public ButtonScrollerAdapter(Context context, Settings settings) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.settings = settings;
	}

	@Override
	public SoundButton onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.sound_button, parent, false);
		return new SoundButton(v);
	}

	@Override
	public void onBindViewHolder(SoundButton holder, final int position) {
		holder.setSound(settings.getSound(position));
		holder.setListener(this);
		holder.setIndex(position);
		holder.setState(state.getSoundButtonState());
		buttons.add(holder);
	}

	@Override
	public int getItemCount() {
		return settings.getNumButtons();
	}

	public void setListener(ButtonsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onChosen(SoundButton button) {
		// Choices made before setListener is called are dropped.
		if (listener == null)
			return;
		listener.onButtonChosen(button);
	}

	public void resetState() {
		for (SoundButton button : buttons) {
			button.setToggled(false);
		}
		// Rebinds all items after the toggles are cleared.
		notifyDataSetChanged();
	}

	public void setChoosing(boolean choosing) {
		for (SoundButton button : buttons) {
			button.setChoosing(choosing);
		}
		// The state is replaced after the loop so the next bind picks up the new mode.
		if (choosing)
			state = new Choosing();
		else
			state = new Idle();
	}

	public void setNewSound(int position, Sound sound) {
		// Matches holders by their stored index, then asks the RecyclerView to rebind that
		// position.
		for (SoundButton button : buttons) {
			if (button.getIndex() == position)
				button.setSound(sound);
		}
		notifyItemChanged(position);
	}
}
