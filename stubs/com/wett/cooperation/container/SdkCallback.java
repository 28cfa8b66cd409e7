// Stand-in for the TT channel SDK's result callback.
package com.wett.cooperation.container;

public abstract class SdkCallback<T> {
	protected abstract boolean onResult(int code, T data);
}
