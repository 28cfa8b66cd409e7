/*
 * Shows a full-screen popup that asks for a room password and sends a join request with it.
 * showInputPwd builds a fresh popup on each call and opens the keyboard. The edit view's listener
 * copies every change of the typed digits into pwdNumber. On OK with at least four characters, the
 * join string from ProXml.getJoinXml is sent through the Client, after message 100 is posted to
 * the GameIndexActivity handler and its loading view is shown. Because of this, the context is
 * cast to GameIndexActivity whenever sslClient is non-null.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.viewes.SecurityPasswordEditText;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Description：键盘输入密码提示框
 */
public class PopInputPwd implements View.OnClickListener {
	private Context context;
	private String pwdNumber;
	private View rootView;
	private SecurityPasswordEditText pw;
	private boolean flag = true;

	private PopupWindow popWindow;
	private Client sslClient;
	
	private String roomId;
	/**
	 * Only stores its arguments; no views exist until showInputPwd is called.
	 */
	public PopInputPwd(Context context,Client sslClient,String roomId) {
		this.context = context;
		this.sslClient = sslClient;
		this.roomId = roomId;
	}
	
	/**
	 * Each call inflates a new layout and a new PopupWindow, replacing the earlier references.
	 */
	public void showInputPwd(View v){
		rootView = LayoutInflater.from(context).inflate( R.layout.pop_input_pwd, null);
		popWindow = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		TextView title = (TextView) rootView.findViewById(R.id.game_dialog_title_tv);
		title.setText(context.getString(R.string.room_password));
		pw= (SecurityPasswordEditText) rootView.findViewById(R.id.input_pwd);
		Button ok = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);
		Button cancle = (Button) rootView.findViewById(R.id.game_dialog_bottom_cancle);
		// Focus and INPUT_METHOD_NEEDED let the password field receive keyboard input, and
		// ADJUST_RESIZE resizes the window so it is not covered by the keyboard.
		popWindow.setFocusable(true);
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		KeyBoardUtils.openKeyboard(pw, context);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
		// Both callbacks store the text, so pwdNumber always holds the latest entry, complete or
		// not.
		pw.setSecurityEditCompleteListener(new SecurityPasswordEditText.SecurityEditCompleteListener() {
			@Override
			public void onNumCompleted(String num) {
				pwdNumber = num;
			}

			@Override
			public void unCompleted(String num) {
				pwdNumber = num;
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_dialog_bottom_cancle:				
			KeyBoardUtils.closeKeyboard(context, pw);
			break;
		case R.id.game_dialog_bottom_ok:
			KeyBoardUtils.closeKeyboard(context, pw);
			// With nothing typed (null) or, for example, "123", a toast is shown and the method
			// returns before dismiss, so the popup stays open with the keyboard closed.
			if(pwdNumber== null || pwdNumber.length()<4){
				BeldelinToastUtil.showMessage(context, context.getString(R.string.pwd_4));
				return;
			}
			String joinXml = ProXml.getJoinXml(roomId, null, pwdNumber);
			// With no client, nothing is sent but the popup still closes.
			if(sslClient!= null){
				((GameIndexActivity)context).handIndex.sendEmptyMessage(100);
				((GameIndexActivity)context).dl.showLoading();
				sslClient.setReadFlag(10);
				SendUtils.sendString(sslClient, joinXml);
			}
			break;
		default:
			break;
		}
		// Reached by cancel and by a valid OK, so both close the popup.
		popWindow.dismiss();
	}
	
}
