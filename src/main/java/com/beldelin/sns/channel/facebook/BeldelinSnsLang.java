/*
 * Supplies fixed English texts for the social screens through one shared instance: a loading
 * message, share results, a connection warning, screen titles and the hide button.
 */
package com.beldelin.sns.channel.facebook;

/**
 * Texts of the platform's Facebook screens.
 */
public class BeldelinSnsLang {
	/**
	 * Created when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static final BeldelinSnsLang INSTANCE = new BeldelinSnsLang();

	public static BeldelinSnsLang getInstance() {
		return INSTANCE;
	}

	public String loadingMsg() {
		return "Loading...";
	}

	public String fbShareErrorMsg() {
		return "Share failed";
	}

	public String fbShareSuccessMsg() {
		return "Share success!";
	}

	public String checkYourConnection() {
		return "Please check your network connection";
	}

	public String friendRequestTitle() {
		return "Friend requests";
	}

	public String friendCircleTitle() {
		return "Friends";
	}

	public String shareGameTitle() {
		return "Share";
	}

	public String messageCenterTitle() {
		return "Messages";
	}

	public String hideButtonTitle() {
		return "Hide";
	}
}
