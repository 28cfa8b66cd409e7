// Stand-in for the UC channel SDK's checked AliNotInitException.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
	public AliNotInitException(String message) {
		super(message);
	}
}
