/*
 * Full-screen help popup with three rule entries and a cancel button; the OK button and its
 * divider line are hidden. Clicking an entry creates a PopHelpRule and shows it over parentView,
 * with the entry's string resource as the title. PopHelpRule picks the page to load by the words
 * "Easy", "Standard" or "Dictionary" in that title, so these resources must contain those words.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;

public class PopHelp implements View.OnClickListener {
	private Context context;
	private PopupWindow popWindow;
	private View rootView, parentView;
	private LinearLayout easyrule, normalrule, dicrule;

	public PopHelp(Context context, View parentView) {
		this.context = context;
		this.parentView = parentView;
	}

	public void showPopHelp() {
		rootView = LayoutInflater.from(context).inflate(R.layout.pop_help,
				null);
		popWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		TextView title_tv = (TextView) rootView
				.findViewById(R.id.game_dialog_title_tv);
		title_tv.setText(context.getResources().getString(R.string.help));
		easyrule = (LinearLayout) rootView.findViewById(R.id.help_easy_rule);
		normalrule = (LinearLayout) rootView
				.findViewById(R.id.help_normal_rule);
		dicrule = (LinearLayout) rootView.findViewById(R.id.help_dic_rule);
		Button cancle = (Button) rootView
				.findViewById(R.id.game_dialog_bottom_cancle);
		View line = rootView
				.findViewById(R.id.game_dialog_bottom_btn_line);
		Button ok = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);
		line.setVisibility(View.GONE);
		ok.setVisibility(View.GONE);
		popWindow.setFocusable(true);
		// The popup is shown before the click listeners are set.
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		easyrule.setOnClickListener(this);
		normalrule.setOnClickListener(this);
		dicrule.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new PopHelpRule is made on every click, cancel included, and the help popup stays open
		// under the rule popup.
		PopHelpRule helpRule = new PopHelpRule(context);
		switch (v.getId()) {

		case R.id.help_easy_rule:
			String s = context.getResources().getString(R.string.easy_rule);
			helpRule.showPopHelpRule(parentView, s);
			break;

		case R.id.help_normal_rule:
			String s_nr = context.getResources().getString(R.string.normal_rule);
			helpRule.showPopHelpRule(parentView, s_nr);
			break;
		case R.id.help_dic_rule:
			String s_dic = context.getResources().getString(R.string.dictionary);
			helpRule.showPopHelpRule(parentView, s_dic);
			break;

		case R.id.game_dialog_bottom_cancle:
			popWindow.dismiss();
			break;
		}

	}

}
