package com.beldelin.sns.channel.facebook.widget.floatview;

/**
 * State of the float button (no float widget is drawn in this app).
 */
public class FloatView {
	public enum FLOAT_BUTTON_STATE {
		SHOW, HIDE
	}

	public static FLOAT_BUTTON_STATE float_button_state = FLOAT_BUTTON_STATE.HIDE;
}
