package com.elrelin.DJFX;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VolumeSlider extends RelativeLayout {

	/**
	 * These constants are not read anywhere in this class; the bounds actually used come from
	 * calculateOffsets.
	 */
	final int MARGIN_MIN = 22;
	final int MARGIN_MAX = 510;
	final int SLIDER_CENTRE_OFFSET = 58;
	final float VOLUME_MULTIPLIER = 1.2f;
	
	public float mValue = 1.0f; 
	
	float mTouchOffset = 0;
	
	//Measured positions for the slider to follow
	int top = 0;
	int bottom = 0;
	int sliderCentreOffset = 0;
	int sliderWidth = 0;
	int sliderHeight = 0;

	//Reference to the slider and its container
	ImageView mSlider;
	RelativeLayout mControl;
	
	Main mParent = null;
	
	public VolumeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadLayout(context);
	}

	public VolumeSlider(Context context) {
		super(context);
		loadLayout(context);
	}

	public VolumeSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadLayout(context);
	}
	
	public void setParent(Main m) {
		mParent = m;
	}
	
	private void loadLayout(Context context) {
		
		inflate(context, R.layout.volume_slider, this);
		
		if (isInEditMode()) {
			//Return right now without checking
			return;
		}
		
		//Attach to the slider and its container
		mSlider = findViewById(R.id.slider);
		mControl = findViewById(R.id.control);

	}
	
	/**
	 * Each child is laid out to the full size it receives, in the slider's own coordinates, and the
	 * offsets are measured again only when the size changed.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed == false) return;

        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            child.layout(0, 0, r - l, b - t);
        }

        calculateOffsets();
	
	}
	
	public void calculateOffsets() {
		
        ImageView levels = findViewById(R.id.levels);
        ImageView slider = findViewById(R.id.slider);

        //Get the size of the slider in screen pixels
        sliderHeight = slider.getHeight();
        sliderWidth = slider.getWidth();

        // The slider's centre point is taken as 41% of its height, e.g. 100 px high gives an
        // offset of 41.
        sliderCentreOffset = (int)(sliderHeight * 0.41);

        //Store the dimensions of the 'levels' ImageView which provide the boundaries
        //for the slider's top and bottom offsets
        top = levels.getTop() - sliderCentreOffset + (int) (levels.getHeight() * 0.01);
        bottom = levels.getBottom() - sliderCentreOffset - (int) (levels.getHeight() * 0.02);

	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Only down and move events reposition the slider, and every event is consumed so moves
		// keep arriving.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			//Position the slider to the Y position of the event minus the slider
			//centre offset
			int p = (int)(event.getY() - sliderCentreOffset);
			
			//Clamp this value to the minimum or maximum dependent on it's current position
			if (p <= top) {
				p = top;
			} else if (p > bottom) {
				p = bottom;
			}
			
			//Position the slider at this 'p' position
			mSlider.layout(0, p, sliderWidth, p + sliderHeight);
			
			//Calculate the current fractional position based on the above values
			mValue = VOLUME_MULTIPLIER - ((float)(p-top)/(float)(bottom-top)) * VOLUME_MULTIPLIER;
			
			//Pass the new volume to the parent
			mParent.onVolumeChanged(mValue);
		}
		return true;
	}
}
