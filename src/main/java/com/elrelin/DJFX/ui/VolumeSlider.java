/*
 * A vertical slider whose touch position sets a volume from 0 to 1.2 and passes it to a
 * VolumeListener. onLayout stretches every child over the view, then calculateOffsets measures the
 * slider and levels images to find the range the slider's top edge may travel. Each down or move
 * event clamps the touch into that range, lays the slider image there directly and maps the
 * position linearly to mValue.
 */
package com.elrelin.DJFX.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrelin.DJFX.R;

public class VolumeSlider extends RelativeLayout {
	
	public interface VolumeListener {
		void onVolumeChanged(float value);
	}
	
	RelativeLayout mControl;
	ImageView mSlider;
	/**
	 * The volume at the top of the range; the bottom of the range gives 0.
	 */
	final float VOLUME_MULTIPLIER = 1.2f;
	public float mValue = 1.0f;
	/**
	 * Limits for the slider's top edge, set by calculateOffsets.
	 */
	int top = 0;
	int bottom = 0;
	int sliderCentreOffset = 0;
	int sliderWidth = 0;
	int sliderHeight = 0;
	
	VolumeListener listener = null;
	
	public VolumeSlider(Context context) {
		super(context);
		loadLayout(context);
	}
	
	public VolumeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadLayout(context);
	}
	
    public VolumeSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadLayout(context);
	}
    
    public void setListener(VolumeListener listener) {
    	this.listener = listener;
    }
	
	private void loadLayout(Context context) {
		inflate(context, R.layout.volume_slider, this);
		if (!isInEditMode()) {
			mSlider = findViewById(R.id.slider);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	      // Skipping unchanged passes keeps the slider where the last touch laid it.
	      if (!changed) return;
	      final int count = getChildCount();
	      for (int i=0; i<count; i++) {
	        final View child = getChildAt(i);
	        child.layout(0, 0, r - l, b - t);
	      }
	      
	      calculateOffsets();
	      
	}
	
	public void calculateOffsets() {
		ImageView slider = findViewById(R.id.slider);
		ImageView levels = findViewById(R.id.levels);
		sliderHeight = slider.getHeight();
		sliderWidth = slider.getWidth();
		// The grip centre is taken as 41% down the slider's height. The range is the levels image,
		// trimmed 1% at the top and 2% at the bottom, then shifted up by that offset.
		sliderCentreOffset = (int)(sliderHeight * 0.41);
		top = levels.getTop() - sliderCentreOffset + (int)(levels.getHeight() * 0.01);
		bottom = levels.getBottom() - sliderCentreOffset - (int)(levels.getHeight() * 0.02);
		
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        final int action = event.getAction();
        
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
        	
        	int finalY = getDesiredPositionFromTouch(event);
        	setSliderToDesiredPosition(finalY);
        	
        	// calculate volume
        	mValue = VOLUME_MULTIPLIER - ( ((float)(finalY - top)) / ((float)(bottom - top)) ) * VOLUME_MULTIPLIER;
        	
        	if (listener != null) {
        		listener.onVolumeChanged(mValue);
        	}
        	
        }
        
        // Returning true for every event keeps the move events coming after the down.
        return true;
    }
    
	private int getDesiredPositionFromTouch(MotionEvent event) {
		int finalY = (int)(event.getY() - sliderCentreOffset);
    	// Touch y is shifted by the grip offset so the grip, not the image's top edge, follows the
    	// finger.
    	if (finalY > top && finalY <= bottom) {
    		return finalY;
    	} else if (finalY <= top) {
    		return top;
    	} else {
    		return bottom;
    	}
	}
	
	/**
	 * Keeps the slider's current left and right and puts its top edge at position.
	 */
	private void setSliderToDesiredPosition(int position) {
    	int desiredLeft = mSlider.getLeft();
    	int desiredRight = mSlider.getRight();
    	int desiredBottom = position + sliderHeight;
    	mSlider.layout(desiredLeft, position, desiredRight, desiredBottom);
	}
	
}
