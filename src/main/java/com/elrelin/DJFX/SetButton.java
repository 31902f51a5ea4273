package com.elrelin.DJFX;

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

/**
 * This class represents a SetButton which toggles on touch and reports
 * presses, releases and long presses to a ButtonListener.
 */
public class SetButton extends RelativeLayout
        implements View.OnTouchListener, View.OnLongClickListener {

    //The image shown by the SetButton
    ImageView mImage;

    //A control for the text label below the button
    TextView mTextView;

    //A ViewGroup that represents the container used in the layout
    ViewGroup mContainerViewGroup;

    //A container for this SetButton in the layout
    ViewGroup mContainerParent;

    //Resources for when this SetButton is toggled on or off
    int mOnResource;
    int mOffResource;

    //Whether this SetButton is toggled on or off
    private boolean mSelected = false;

    //A reference to the listener notified of touch events
    ButtonListener mListener;

    private Context mContext;

    public SetButton(Context context) {
        super(context);
        mContext = context;
        loadLayout(context, null);
    }

    public SetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        loadLayout(context, attrs);
    }

    public SetButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        loadLayout(context, attrs);
    }

    public boolean onTouch(View v, MotionEvent event) {
        Log.d("TOUCHES", event.toString());
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            // Every ACTION_DOWN flips the state, so a long press also toggles before
            // buttonLongPressed fires.
            setToggled(!mSelected);
            if (mListener != null) {
                mListener.buttonPressed(this);
            }
        }
        // CANCEL and OUTSIDE count as releases so a listener always gets a release after a press,
        // even when the gesture is interrupted.
        if (event.getAction()==MotionEvent.ACTION_UP ||
                event.getAction()==MotionEvent.ACTION_CANCEL ||
                event.getAction()==MotionEvent.ACTION_OUTSIDE){
            if (mListener != null) {
                mListener.buttonReleased(this);
            }
        }
        // Returning false leaves the event unconsumed, so the long-click detector on the image
        // still sees the gesture.
        return false;
    }


    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.buttonLongPressed(this);
        }
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }

    private void loadLayout(Context context, AttributeSet attrs) {

        // The children must be inflated before the findViewById calls below, which would otherwise
        // return null.
        inflate(context, R.layout.set_button, this);

        setClickable(true);

        mImage = findViewById(R.id.image);
        mTextView = findViewById(R.id.button_label);
        mContainerViewGroup = findViewById(R.id.container);
        // mContainerParent is the container's original parent; setToggled compares against it to
        // tell whether the container has been moved out.
        mContainerParent = findViewById(R.id.top_level);

        //Resources for when this SetButton is on or off
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            mOnResource = R.drawable.button_set_on_xlarge;
            mOffResource = R.drawable.button_set_off_xlarge;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mOnResource = R.drawable.button_set_on_large;
            mOffResource = R.drawable.button_set_off_large;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            mOnResource = R.drawable.button_set_on_normal;
            mOffResource = R.drawable.button_set_off_normal;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            mOnResource = R.drawable.button_set_on_small;
            mOffResource = R.drawable.button_set_off_small;
        } else {
            // Screen sizes outside the four known buckets fall back to the normal drawables.
            mOnResource = R.drawable.button_set_on_normal;
            mOffResource = R.drawable.button_set_off_normal;
        }

        mImage.setOnLongClickListener(this);
        mImage.setOnTouchListener(this);

        //Read the label text from the XML attributes if supplied
        if (attrs != null) {
            // Only the styleable's label attribute is read; the array must be recycled
            // after use.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
            mTextView.setText(a.getString(R.styleable.ToggleButton_label));
            mTextView.setTextColor(context.getResources().getColor(R.color.lightGrey));
            a.recycle();
        }

    }

    /**
     * Turning on moves the container into the activity's topLevel layout at its on-screen
     * position; turning off puts it back in its original parent. The context must be an Activity,
     * or the cast throws.
     */
    public void setToggled(boolean selected) {

        mSelected = selected;

        if (mSelected) {

            mImage.setImageResource(mOnResource);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.darkGrey));

            //Attempt to move this view to the main container layout

            RelativeLayout topLevel = ((Activity) mContext).getWindow().getDecorView().findViewById(R.id.topLevel);
            // The rectangle is read before the container is detached, since a detached view has no
            // visible position.
            Rect buttonRect = new Rect();
            mContainerViewGroup.getGlobalVisibleRect(buttonRect);
            ViewGroup parent = (ViewGroup) mContainerViewGroup.getParent();

            //Only move the container if it is still in its original parent
            if (parent == mContainerParent) {

                parent.removeView(mContainerViewGroup);
                topLevel.addView(mContainerViewGroup);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(buttonRect.width(), buttonRect.height());
                // Margins taken from global coordinates place the container where it was only if
                // topLevel starts at the window's origin.
                p.setMargins(buttonRect.left, buttonRect.top, 0, 0);
                mContainerViewGroup.setLayoutParams(p);
            }

        } else {
            mImage.setImageResource(mOffResource);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.lightGrey));


            //Move the container ViewGroup back to its original parent
            if (mContainerParent != null) {
                Rect buttonRect = new Rect();
                mContainerViewGroup.getGlobalVisibleRect(buttonRect);

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(buttonRect.width(), buttonRect.height());
                // Margins are cleared so the offset used inside topLevel doesn't carry over into
                // the original parent.
                p.setMargins(0, 0, 0, 0);
                mContainerViewGroup.setLayoutParams(p);

                // The current parent is removed from rather than topLevel directly, so this also
                // works when the container was never moved.
                ViewGroup parent = (ViewGroup) mContainerViewGroup.getParent();
                parent.removeView(mContainerViewGroup);
                mContainerParent.addView(mContainerViewGroup);

            }
        }
    }

    public void setListener(ButtonListener s) {
        mListener = s;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
