// Stand-in for the Jugame channel SDK's game ids.
package cn.jugame.sdk.entity;

public class GameParams {
	private int cpId;
	private int gameId;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	@Override
	public String toString() {
		return cpId + "-" + gameId;
	}
}
