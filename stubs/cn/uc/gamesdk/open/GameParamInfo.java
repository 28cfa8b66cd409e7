// Stand-in for the UC channel SDK's game parameters.
package cn.uc.gamesdk.open;

/**
 * Only gameId can be read; other settings are just stored.
 */
public class GameParamInfo {
	private int gameId;
	private boolean payHistory;
	private boolean userChange;
	private UCOrientation orientation;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setEnablePayHistory(boolean enable) {
		payHistory = enable;
	}

	public void setEnableUserChange(boolean enable) {
		userChange = enable;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}
}
