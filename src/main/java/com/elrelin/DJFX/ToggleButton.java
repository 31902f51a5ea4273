package com.elrelin.DJFX;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This class represents a ToggleButton which triggers a sound
 * specified by mSoundResource.
 */
public class ToggleButton extends RelativeLayout
	implements View.OnTouchListener, MediaPlayer.OnCompletionListener {

	/**
	 * A Uri that represents the sound file associated with this
	 * instance of ToggleButton.
	 */
	Uri mSoundResource;
	
	//Whether this instance of ToggleButton is currently choosing a new sound.
	public boolean mChoosingSound = false;
	
	//Whether this instance of ToggleButton is currently being renamed
	//by the user.
	public boolean mRenaming = false;
	
	//A Main instance that handles choosing a new sound or name
	Main mParent;
	
	//Whether this instance of ToggleButton is currently toggled on
	boolean mSelected = false;

    //The image used by the ToggleButton
    ImageView mImage;

    //A control for the text label below the button
    TextView mTextView;

    //A ViewGroup that represents the container used in the layout
    RelativeLayout mContainerViewGroup;

    //A container for this ToggleButton in the layout
    RelativeLayout mContainerParent;

    //Resources for when this ToggleButton is toggled on or off
    int mOnResource;
    int mOffResource;
	
	/**
	 * Holds at most one player; it is released before a new one is created and set to null once
	 * released.
	 */
	MediaPlayer currentPlayer = null;
	
	/**
	 * Starts above 1.0 to match the slider's top value, VOLUME_MULTIPLIER.
	 */
	float mVolume = 1.2f;

    Context mContext;
	
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        loadLayout(context, attrs);
        // mContext is assigned only after loadLayout, so loadLayout must not use it.
        mContext = context;
	}

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadLayout(context, attrs);
        mContext = context;
    }

    public ToggleButton(Context context) {
        super(context);
        loadLayout(context, null);
        mContext = context;
    }

    private void loadLayout(Context context, AttributeSet attrs) {

        inflate(context, R.layout.toggle_button, this);

        mImage = findViewById(R.id.image);
        mTextView = findViewById(R.id.button_label);
        mContainerViewGroup = findViewById(R.id.container);
        mContainerParent = findViewById(R.id.top_level);

        // Skipping listeners and attribute reading keeps the layout editor preview from running
        // touch code.
        if (!isInEditMode()) {
            mImage.setOnTouchListener(this);

            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
                TextView label = findViewById(R.id.button_label);
                label.setText(a.getString(R.styleable.ToggleButton_label));
                a.recycle();
            }
        }

        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            mOnResource = R.drawable.button_on_xlarge;
            mOffResource = R.drawable.button_off_xlarge;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mOnResource = R.drawable.button_on_large;
            mOffResource = R.drawable.button_off_large;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            mOnResource = R.drawable.button_on_normal;
            mOffResource = R.drawable.button_off_normal;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            mOnResource = R.drawable.button_on_small;
            mOffResource = R.drawable.button_off_small;
        } else {
            mOnResource = R.drawable.button_on_normal;
            mOffResource = R.drawable.button_off_normal;
        }

    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// In choosing or renaming mode a touch is passed to mParent and no sound plays; mParent
		// must already be set through setAttributes.
		if (mChoosingSound) {
			//Choose a sound for this button instead of triggering it
			
			//Call the parent to handle the actual choosing
			mParent.chooseSoundForButtonIndex(this);
			
			//Toggle the button on to keep it glowing
			setToggled(true);
			return false;
		}
		
		if (mRenaming) {
			//Rename this button instead of triggering it
			
			//Call the parent to handle the actual renaming
			mParent.chooseNameForButtonIndex(this);
			
			//Toggle the button on to keep it glowing
			setToggled(true);
			return false;
		}
		
		//Stop any existing player if active
		if (currentPlayer != null) {
			// Releasing first means a repeated touch restarts the sound from the beginning instead
			// of overlapping it.
			currentPlayer.release();
			currentPlayer = null;
		}

        //Toggle the button on here, including moving the container
        //to the top level layout.
        if (!mSelected) {
            setToggled(true);
        }
		
		try {
			//Save a reference to the new MediaPlayer
			currentPlayer = MediaPlayer.create(mContext, mSoundResource);
			currentPlayer.setVolume(mVolume, mVolume);
			currentPlayer.setOnCompletionListener(this);
			
			//Start or stop the MediaPlayer
			if (mSelected) {
				currentPlayer.start();
			} else {
				currentPlayer.stop();
			}
			
		} catch (Exception e) {
			//Error playing this sound file
			Toast.makeText(getContext(), "File error", Toast.LENGTH_LONG).show();
			setToggled(false);
		}

		return false;
	}
	
	/**
	 * Runs when a sound ends on its own; the button turns off and the container goes back to its
	 * original parent.
	 */
	public void onCompletion(MediaPlayer mp) {
		//Disable this button and release the MediaPlayer
		mp.release();
		currentPlayer = null;
		
		//Toggle the button off
		setToggled(false);
	}
	
	/**
	 * Unlike SetButton, there is no check for the container's current parent, so each toggle-on
	 * detaches and re-adds it.
	 */
	public void setToggled(boolean selected) {
		mSelected = selected;

		if (mSelected) {

			mImage.setImageResource(mOnResource);

            //Attempt to move this view to the main container layout

            RelativeLayout topLevel = ((Activity) mContext).getWindow().getDecorView().findViewById(R.id.topLevel);
            Rect buttonRect = new Rect();
            mContainerViewGroup.getGlobalVisibleRect(buttonRect);
            ViewGroup parent = (ViewGroup)mContainerViewGroup.getParent();

            parent.removeView(mContainerViewGroup);
            topLevel.addView(mContainerViewGroup);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(buttonRect.width(), buttonRect.height());
            p.setMargins(buttonRect.left, buttonRect.top, 0, 0);
            mContainerViewGroup.setLayoutParams(p);

            //And it should be shown on top of everything else at this point

		} else {
			mImage.setImageResource(mOffResource);
		
			//Move the container ViewGroup back to its original parent
			if (mContainerParent != null) {
                Rect buttonRect = new Rect();
                mContainerViewGroup.getGlobalVisibleRect(buttonRect);

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(buttonRect.width(), buttonRect.height());
                p.setMargins(0, 0, 0, 0);
                mContainerViewGroup.setLayoutParams(p);

                ViewGroup parent = (ViewGroup)mContainerViewGroup.getParent();
                parent.removeView(mContainerViewGroup);
                mContainerParent.addView(mContainerViewGroup);
			}
		}
	}
	
	public void setAttributes(String buttonName, int soundResource, Main p) {
		
		//Save the resource for the local sound
		this.mSoundResource = Uri.parse("android.resource://com.elrelin.DJFX/" + soundResource);
		
		//Set the text for this view
		mTextView.setText(buttonName);
		
		//Save a reference to the parent for callback reference
		mParent = p;
		
	}
	
	public void setAttributes(String buttonName, Uri soundResource, Main p) {
		//Save the resource for the remote sound
		this.mSoundResource = soundResource;
		
		//Set the text for this view
		mTextView.setText(buttonName);
		
		//Save a reference to the parent for callback reference
		mParent = p;
	}
	
	public void setTextAndSound(String buttonName, Uri soundResource) {
		//Set the new sound resource by Uri
		this.mSoundResource = soundResource;
				
		//Set the text for this view
		mTextView.setText(buttonName);
	}
	
	public void setText(String text) {
		mTextView.setText(text);
	}
	
	/**
	 * Sets the volume of any currently playing sound to that
	 * specified by v.
	 * @param v A float representing the new volume to set.
	 */
	public void setVolume(float v) {
		//Set the global volume property and set it on any currently playing
		//sound if active
		mVolume = v;
		if (currentPlayer != null) {
			if (currentPlayer.isPlaying()) {
				try {
					currentPlayer.setVolume(mVolume, mVolume);
				} catch (IllegalStateException e) {
					Log.e("EXCEPTION", "Illegal state: " + e);				
				}
			}
		}
	}
	
	public void stopPlayback() {
		//Stop the playback of this particular sound button immediately
		if (currentPlayer != null) {
			// A player that is prepared but not playing is left as is and keeps its reference.
			if (currentPlayer.isPlaying()) {
				try {
					currentPlayer.stop();
					currentPlayer.release();
					currentPlayer = null;
				} catch (IllegalStateException e) {
					Log.e("EXCEPTION", "Illegal state: " + e);				
				}
			}
		}		
	}
}
