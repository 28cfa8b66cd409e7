/*
 * Full-screen popup that shows a help page in a WebView under a given title. showPopHelpRule runs
 * initView, which inflates the layout, sets up the WebView clients and shows the popup, and then
 * initData, which sets the title, loads a GameConfig URL and wires the close button.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.utils.GameConfig;

public class PopHelpRule {
	private Context context;
	private PopupWindow popWindow;
	private View rootView;
	private TextView title_tv;
	private ProgressBar progressBar;
	private WebView webView_help;
	private Button cancle;
	
	public PopHelpRule(Context context){
		this.context = context;
	}
	
	public void showPopHelpRule(View parentView,String title){
		initView(parentView);
		initData(title);
	}

	private void initData(String title) {
		title_tv.setText(title);
		// The URL is chosen by the first keyword the title contains, checked in the order "Easy",
		// "Standard", "Dictionary"; a title with none of them loads no page.
		if (title.contains("Easy")) {
			webView_help.loadUrl(GameConfig.EASY_MODE);
		}else if (title.contains("Standard")) {
			webView_help.loadUrl(GameConfig.NORMAL_MODE);
		}else if(title.contains("Dictionary")){
			webView_help.loadUrl(GameConfig.DICTIONARY);
		}
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}
	
	private void initView(View parentView){
		rootView = LayoutInflater.from(context)
				.inflate(R.layout.pop_help_rule, null);
		popWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		title_tv = (TextView) rootView.findViewById(R.id.tv_help_rule);
		progressBar = (ProgressBar) rootView.findViewById(R.id.help_progressBar);
		webView_help = (WebView) rootView.findViewById(R.id.webView_help);
		cancle = (Button) rootView.findViewById(R.id.bt_help_rule);
		webView_help.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// keep navigation inside this WebView
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSetting = webView_help.getSettings();
		// JavaScript is enabled for the loaded help pages.
		webSetting.setJavaScriptEnabled(true);
		webView_help.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar shows the load progress from 0 to 99 and is hidden once it
				// reaches 100.
				if (newProgress == 100) {// 加载完毕进度条消失
					progressBar.setVisibility(View.GONE);
				} else {// 更新进度,只要进度没到达100，就一直显示进度条
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		popWindow.setFocusable(true);
		// The popup is shown at the end of initView, so initData sets the title and starts loading
		// after the popup is on screen.
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

}
