package com.beldelin.platform.android;

/**
 * Texts of the platform screens. The update dialog's accessors stand for texts the first commit
 * keeps hidden; each answers its key (T to X), not a text.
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

	public String updateTitle() {
		return "T";
	}

	public String exitGame() {
		return "U";
	}

	public String updateNow() {
		return "V";
	}

	public String updateCancelled() {
		return "W";
	}

	public String downloadFailed() {
		return "X";
	}
}
