/*
 * Holds the float-menu part of the login reply: a return code, the showOnlyFb flag and the extra
 * menu buttons, all set once in the constructor.
 */
package com.beldelin.sns.channel.facebook.widget.floatview;

import java.util.ArrayList;

/**
 * The float-menu part of the platform's login reply.
 */
public class LoginNetRespondBean {
	private final String retcode;
	private final boolean showOnlyFb;
	private final ArrayList<FloatMenuItem> extButtons;

	public LoginNetRespondBean(String retcode, boolean showOnlyFb, ArrayList<FloatMenuItem> extButtons) {
		this.retcode = retcode;
		this.showOnlyFb = showOnlyFb;
		this.extButtons = extButtons;
	}

	public String getRetcode() {
		return retcode;
	}

	public boolean isShowOnlyFb() {
		return showOnlyFb;
	}

	/**
	 * Returns the constructor's list itself, not a copy.
	 */
	public ArrayList<FloatMenuItem> getExtButtons() {
		return extButtons;
	}
}
