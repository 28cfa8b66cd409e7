/*
 * Shows a URL in a WebView inside a focusable full-screen popup. The dismiss listener reads token,
 * identifier and cr only at dismiss time, so any of them still unset is passed as null. Any
 * dismissal, by the close button or otherwise, destroys the WebView and reports the visit.
 */
package com.fu.ktalk.activity.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.GetActivity;
import com.fu.ktalk.viewes.MOK;

/**
 * Full-screen popup showing an activity page. Closing it tells the server the page was seen
 * (GetActivity.closeVisit, answered on cr with flag 2).
 */
public class PopAction {
	private Activity activity;
	private String token;
	private String identifier;
	private MOK.CallResponse cr;

	public PopAction(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Can be called after showPopAction, as long as it comes before the popup is dismissed.
	 */
	public void setClose(String token, String identifier, MOK.CallResponse cr) {
		this.token = token;
		this.identifier = identifier;
		this.cr = cr;
	}

	public void showPopAction(String url, View anchor) {
		View rootView = LayoutInflater.from(activity).inflate(R.layout.pop_action, null);
		final WebView web = (WebView) rootView.findViewById(R.id.pop_action_web);
		web.getSettings().setJavaScriptEnabled(true);
		// keep navigation inside this WebView
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);

		final PopupWindow popWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The WebView is destroyed on every dismissal, so each showPopAction builds a new
				// WebView and popup.
				web.destroy();
				GetActivity.closeVisit(token, cr, identifier, activity);
			}
		});
		rootView.findViewById(R.id.pop_action_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
