/*
 * Callback interface for the login screen: loginSuccess gets the user model, loginFail gets a
 * failure code.
 */
package com.fu.ktalk.activity.iview;

import com.fu.ktalk.model.UserModel;

public interface LoginV {
	/**
	 * 登录成功回调
	 */
	public void loginSuccess(UserModel userInfo);
	
	/**
	 * 登录失败
	*/
	public void  loginFail(String code);
}
