/*
 * Countdown dialog asking the local player whether to run for sheriff, with the seat and listener
 * supplied through setDataListener. OK hands the listener a join order and cancel an exit order,
 * each built from the seat, and either button closes the window. onPerSecond appends the seconds
 * left to the title, and onComplete closes the window without sending anything.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.utils.GameXml;

public class PopRunForSheriff extends BasePopWindows
		implements View.OnClickListener {

	private PopupWindow popWindow;
	private View rootV;
	private Context context;

	private TextView title;

	/**
	 * Starts at 0, not -1, until setDataListener sets it; a negative seat makes onClick produce an
	 * empty order.
	 */
	private int selfPos;

	public PopRunForSheriff(Context context, View v) {
		this.context = context;
		this.rootV = v;

		initView();
	}

	/**
	 * 显示window
	 */
	@Override
	public void showPopView() {
		popWindow.showAtLocation(rootV, Gravity.CENTER, 0, 0);
	}

	@Override
	public void setDelayTime(int delayTime) {
		super.setDelayTime(delayTime);
	}

	@Override
	public void setDelayTime(String delayTime) {
		super.setDelayTime(delayTime);
	}

	public void setDataListener(SendDataListener listener, int selfPos) {
		this.listener = listener;
		this.selfPos = selfPos;
	}

	private void initView() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.pop_runfor_sheriff, null);
		popWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		title = (TextView) rootView.findViewById(R.id.game_dialog_title_tv);
		title.setText(context.getString(R.string.sheriff_tobe));

		// Focusable, so this window takes input focus while shown.
		popWindow.setFocusable(true);

		Button ok = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);
		Button cancel = (Button) rootView
				.findViewById(R.id.game_dialog_bottom_cancle);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String order = "";
		switch (v.getId()) {
		case R.id.game_dialog_bottom_cancle:

			if (selfPos >= 0) {
				order = GameXml.runExit(String.valueOf(selfPos));
			} else {
				order = "";
			}

			break;

		case R.id.game_dialog_bottom_ok:

			if (selfPos >= 0) {
				order = GameXml.runJoin(String.valueOf(selfPos));
			} else {
				order = "";
			}

			break;
		}
		// Every button click reaches here, and the order, even an empty one, goes to the listener
		// whenever one is set.
		if (null != listener ) {
			listener.sendOrder(order);
		}
		popWindow.dismiss();
	}

	@Override
	public void onPerSecond(int time) {
		String titleText = context.getString(R.string.sheriff_tobe);
		title.setText(titleText + "(" + time + ")");
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	}
}
