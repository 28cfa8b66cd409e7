// Stand-in for the UC channel SDK's checked AliLackActivityException.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
	public AliLackActivityException(String message) {
		super(message);
	}
}
