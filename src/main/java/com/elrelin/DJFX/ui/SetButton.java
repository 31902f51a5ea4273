/*
 * A labelled image button that flips between an on and an off look on each touch-down and reports
 * press, release and long press to a ButtonListener. loadLayout inflates the child views, picks
 * the on and off drawables by screen size class, and hooks touch and long-click handling onto the
 * image. setToggled keeps mSelected and the drawables in step. While on, it lifts the container
 * view out of its own parent into the window's topLevel layout at the same on-screen spot; turning
 * off puts it back.
 */
package com.elrelin.DJFX.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.DJFX.R;

public class SetButton extends RelativeLayout implements View.OnTouchListener, View.OnLongClickListener {
	
	ImageView mImage;
	TextView mTextView;
	/**
	 * Drawable id chosen once in loadLayout from the screen size class; setToggled shows this one
	 * or mOffResource.
	 */
	int mOnResource;
	int mOffResource;
	/**
	 * The view that setToggled moves between mContainerParent and the window's topLevel layout.
	 */
	ViewGroup mContainerViewGroup;
	/**
	 * Home parent of the container; setToggled(true) moves the container only while it still sits
	 * here.
	 */
	ViewGroup mContainerParent;
	ButtonListener mListener;
	private Context mContext;
	private boolean mSelected = false;
	
	public SetButton(Context context) {
		super(context);
		this.mContext = context;
		loadLayout(context, null);
	}
	
	public SetButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		loadLayout(context, attrs);
	}
	

    public SetButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		loadLayout(context, attrs);
	}


	/**
	 * Every touch-down toggles, so repeated taps alternate on and off, and up, cancel and outside
	 * all count as a release. Returning false leaves the event to the image's own handling, which
	 * still lets onLongClick fire.
	 */
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		
		Log.d("TOUCHES", event.toString());
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setToggled(!mSelected);
			if (mListener != null) {
				mListener.buttonPressed(this);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (mListener != null) {
				mListener.buttonReleased(this);
			}
		}
		
		
		return false;
	}
	

	/**
	 * Returning true consumes the long click.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (mListener != null) {
			mListener.buttonLongPressed(this);
		}
		return true;
	}
	
	private void loadLayout(Context context, AttributeSet attrs) {
		
		inflate(context, R.layout.set_button, this);
		setClickable(true);
		mImage = findViewById(R.id.image);
		mTextView = findViewById(R.id.button_label);
		mContainerViewGroup = findViewById(R.id.container);
		mContainerParent = findViewById(R.id.top_level);
		
		// Masks screenLayout down to its size class; any other value, such as undefined, falls
		// back to the normal drawables.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			mOnResource = R.drawable.button_set_on_xlarge;
			mOffResource = R.drawable.button_set_off_xlarge;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			mOnResource = R.drawable.button_set_on_large;
			mOffResource = R.drawable.button_set_off_large;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			mOnResource = R.drawable.button_set_on_normal;
			mOffResource = R.drawable.button_set_off_normal;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			mOnResource = R.drawable.button_set_on_small;
			mOffResource = R.drawable.button_set_off_small;
		} else {
			mOnResource = R.drawable.button_set_on_normal;
			mOffResource = R.drawable.button_set_off_normal;
		}

		// The listeners go on the image, not on this layout, so only touches on the image toggle
		// the button.
		mImage.setOnLongClickListener(this);
		mImage.setOnTouchListener(this);
		
		// The label comes from the ToggleButton styleable, so views built in code get no label
		// text; the TypedArray is recycled once read.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
			mTextView.setText(a.getString(R.styleable.ToggleButton_label));
			mTextView.setTextColor(context.getResources().getColor(R.color.lightGrey));
			a.recycle();
		}
		
	}

	
	/**
	 * Selecting needs mContext to be an Activity, since the window's topLevel layout is found
	 * through it.
	 */
	public void setToggled(boolean selected) {
		
		this.mSelected = selected;
		
		if (selected) {
			
			mImage.setImageResource(mOnResource);
			mTextView.setTextColor(mContext.getResources().getColor(R.color.darkGrey));
			RelativeLayout topLevel = ((Activity) mContext).getWindow().getDecorView().findViewById(R.id.topLevel);
			
			// figure out ths position at the top level
			Rect rect = new Rect();
			// The rect is read before the container is detached and gives both its current size
			// and its on-screen position.
			mContainerViewGroup.getGlobalVisibleRect(rect);

			// move it out of the parent and into the top level
			ViewGroup parent = (ViewGroup)mContainerViewGroup.getParent();
			// With this check a second setToggled(true) skips the move, because the container
			// already lives under topLevel.
			if (parent == mContainerParent) {
				
				parent.removeView(mContainerViewGroup);
				topLevel.addView(mContainerViewGroup);
				
				// put it back in the original position in the new parent
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
				// Left and top margins reproduce the old position: a rect of (40,300)-(240,400)
				// gives a 200x100 box at margins 40 and 300.
				params.setMargins(rect.left, rect.top, 0, 0);
				mContainerViewGroup.setLayoutParams(params);
				
			}
			
		
		} else {
			
			mImage.setImageResource(mOffResource);
			mTextView.setTextColor(mContext.getResources().getColor(R.color.lightGrey));

			// The size is taken from the current rect and the margins are zeroed before the
			// container is detached from whatever parent holds it and appended to
			// mContainerParent.
			if (mContainerParent != null) {
				
				Rect rect = new Rect();
				mContainerViewGroup.getGlobalVisibleRect(rect);
				
				// move it back into its original parent
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
				params.setMargins(0, 0, 0, 0);				
				mContainerViewGroup.setLayoutParams(params);
				
				ViewGroup parent = (ViewGroup)mContainerViewGroup.getParent();
				parent.removeView(mContainerViewGroup);
				mContainerParent.addView(mContainerViewGroup);
				
			}
			
		}

	}
	
	public void setListener(ButtonListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Reports the toggle state kept here rather than the View's own selected flag.
	 */
	@Override
	public boolean isSelected() {
		return mSelected;
	}
}
