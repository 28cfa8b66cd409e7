/*
 * Builds a full-screen, focusable PopupWindow holding the progress layout, for use as a loading
 * tip over the given context.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.fu.ktalk.R;

public class PopDialogUtils {

	private Context mContext;

	public PopDialogUtils(Context context) {
		mContext = context;
	}

	/**
	 * Returns the popup without showing it; the caller decides where to show it, and the parent
	 * argument is not used.
	 */
	public PopupWindow makeTipPop(View parent) {
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_progress, null, false);
		PopupWindow tipPop = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		tipPop.setFocusable(true);
		return tipPop;
	}

}
