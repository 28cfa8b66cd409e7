/*
 * Full-screen share dialog shown over a given parent view; showPopShare inflates a fresh window
 * each call. Tapping the share image or its text only closes the window.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;

public class PopShare implements View.OnClickListener {

	private PopupWindow popWindow;

	private View rootView;
	private Context context;
	private View parentView;

	public PopShare(Context context, View v) {
		this.context = context;
		this.parentView = v;
	}

	public void showPopShare() {
		rootView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
		popWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		ImageView shareImage = (ImageView) rootView
				.findViewById(R.id.iv_share);

		TextView shareText = (TextView) rootView
				.findViewById(R.id.tv_share);
		shareImage.setOnClickListener(this);
		shareText.setOnClickListener(this);

		popWindow.setFocusable(true);

		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {

		// The switch has only a default branch, so every clicked id dismisses the window.
		switch (v.getId()) {

		default:
			disMissPop();
			break;
		}
	}

	/**
	 * Does nothing when the window was never built or is already closed.
	 */
	private void disMissPop() {
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	}
}
