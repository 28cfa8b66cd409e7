package com.beldelin.platform.android;

/**
 * Texts of the platform screens. The single-letter accessors stand for texts the first commit
 * keeps hidden; they answer their own key, not a text.
 */
public class BeldelinLang {
	private static final BeldelinLang INSTANCE = new BeldelinLang();

	public static BeldelinLang getInstance() {
		return INSTANCE;
	}

	public String loading() {
		return "Loading...";
	}

	public String cancel() {
		return "Cancel";
	}

	public String T() {
		return "T";
	}

	public String U() {
		return "U";
	}

	public String V() {
		return "V";
	}

	public String W() {
		return "W";
	}

	public String X() {
		return "X";
	}
}
