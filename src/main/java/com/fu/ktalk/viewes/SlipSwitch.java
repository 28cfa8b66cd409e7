/*
 * Draws an on/off switch from three bitmaps and flips its state each time a finger lifts. Call
 * setImageResource first: until then, measuring falls back to View's default and nothing is drawn.
 * The on-track bitmap fixes the view's size, the state pins the knob to the left or right edge,
 * and each flip redraws the view and then tells the listener.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn from three images: the track when on, the track when off, and the knob,
 * which sits at the right end when on and at the left end when off. A tap flips it.
 */
public class SlipSwitch extends View {
    private Bitmap switchOnBkg;
    private Bitmap switchOffBkg;
    private Bitmap slipBtn;
    private boolean isSwitchOn;
    /**
     * Optional; while it is null, taps still flip the switch but nobody is told.
     */
    private OnSwitchListener onSwitchListener;

    public SlipSwitch(Context context) {
        super(context);
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes drawable resource ids. requestLayout is needed because the view's measured size comes
     * from the on-track bitmap.
     */
    public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
        this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
        this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
        this.slipBtn = BitmapFactory.decodeResource(getResources(), slipBtn);
        requestLayout();
        invalidate();
    }

    public void setSwitchState(boolean switchState) {
        isSwitchOn = switchState;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (switchOnBkg == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measure specs are ignored, so the view is exactly as large as the on-track bitmap.
            setMeasuredDimension(switchOnBkg.getWidth(), switchOnBkg.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (switchOnBkg == null) {
            return;
        }
        canvas.drawBitmap(isSwitchOn ? switchOnBkg : switchOffBkg, 0, 0, null);
        // Example: a 100-px track with a 40-px knob puts the knob at x=60 when on and at x=0 when
        // off.
        float left = isSwitchOn ? getWidth() - slipBtn.getWidth() : 0;
        canvas.drawBitmap(slipBtn, left, (getHeight() - slipBtn.getHeight()) / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift flips the state, so one tap is one flip. Returning true for every action
        // keeps the down event, so the up event still arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isSwitchOn = !isSwitchOn;
            invalidate();
            if (onSwitchListener != null) {
                onSwitchListener.onSwitched(isSwitchOn);
            }
        }
        return true;
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }
}
