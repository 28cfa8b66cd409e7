/*
 * Dialog for typing a room id and asking the server to join that room. showPopSearchRoom inflates
 * a new window on every call, shows it and raises the soft keyboard. OK stores the trimmed id in
 * GameIndexActivity.searchId, builds a join request and sends it over the client. Cancel only
 * closes the keyboard and the window.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.ProXml;

public class PopSearchRoom implements View.OnClickListener {

	private PopupWindow popWindow;
	private EditText et;

	private View rootView;
	private Client sslClient;

	private Context context;

	public PopSearchRoom(Context context, Client client) {
		this.context = context;

		this.sslClient = client;
	}

	public void showPopSearchRoom(View v) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.pop_search_room, null);
		popWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		TextView title = (TextView) rootView
				.findViewById(R.id.game_dialog_title_tv);
		title.setText(context.getString(R.string.search_room));
		et = (EditText) rootView.findViewById(R.id.pop_search_room_et);
		Button cancle = (Button) rootView
				.findViewById(R.id.game_dialog_bottom_cancle);
		Button ok = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);

		popWindow.setFocusable(true);
		// Focus plus INPUT_METHOD_NEEDED let the EditText receive the soft keyboard, and
		// ADJUST_RESIZE shrinks the window to fit above it.
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// The keyboard is raised only after showAtLocation, once the EditText is in a shown
		// window.
		KeyBoardUtils.popSoftkeyboard(context, et);

		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_dialog_bottom_cancle:
			KeyBoardUtils.closeKeyboard(context, et);

			popWindow.dismiss();

			break;

		case R.id.game_dialog_bottom_ok:

			KeyBoardUtils.closeKeyboard(context, et);

			// The id is trimmed but not checked, so an empty entry still builds and sends a join
			// request.
			String roomid = et.getText().toString().trim();
			GameIndexActivity.searchId = roomid;
			String joinXml = ProXml.getJoinXml(roomid, null, null);

			// With a client present, the context is cast to GameIndexActivity, so this dialog must
			// be created with that activity. The loading view and read flag are set before the
			// request goes out, and the window closes whether or not a client exists.
			if (sslClient != null) {

				((GameIndexActivity) context).handIndex.sendEmptyMessage(100);

				((GameIndexActivity) context).dl.showLoading();

				sslClient.setReadFlag(10);
				SendUtils.sendString(sslClient, joinXml);
			}

			popWindow.dismiss();

			break;
		}
	}

}
