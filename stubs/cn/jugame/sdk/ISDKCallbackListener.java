// Stand-in for the Jugame (ju) channel SDK's result callback.
package cn.jugame.sdk;

public interface ISDKCallbackListener<T> {
	void callback(int code, T data);
}
