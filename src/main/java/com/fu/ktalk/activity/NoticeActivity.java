/*
 * Shows a notice web page, given in the url intent extra, inside an in-app WebView. onCreate lays
 * the content out under a transparent status bar on API 21 and up, hides the action bar, and binds
 * a back button that just finishes. Links clicked in the page load in the same WebView, and the
 * ball loading view is hidden once progress reaches 100.
 */
package com.fu.ktalk.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;

/**
 * notify
 */
public class NoticeActivity extends AppCompatActivity {
    private RelativeLayout ball, back;
    private TextView loadStr, linkStr, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);

        ActionBar bar;
        // On API 21 and up the layout extends under the status bar, which is made transparent;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            // 设置状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // 隐藏标题栏，需要写在在setContentView()之后
        bar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, hence the check.
        if (bar != null) {
            bar.hide();
        }

        ball = (RelativeLayout) findViewById(R.id.ball);
        linkStr = (TextView) findViewById(R.id.linkStr);
        loadStr = (TextView) findViewById(R.id.loadStr);
        back = (RelativeLayout) findViewById(R.id.title_back_btn);
        title = (TextView) findViewById(R.id.title_title_tv);
        title.setText("Notice");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView wv = (WebView) findViewById(R.id.noticeWeb);
        // LOAD_DEFAULT uses a cached copy when it is still valid and otherwise fetches from the
        // network.
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        /* Do not open the default browser to open */
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this WebView and returning true keeps link navigation inside
                // the app instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a value of exactly 100 hides the indicator, and nothing here shows it again
                // on later navigations.
                if (newProgress == 100) {
                    ball.setVisibility(View.GONE);
                }
            }
        });

        String url = getIntent().getStringExtra("url");
        // The label is set even when the extra is missing, in which case string concatenation
        // prints null; loading is then skipped.
        linkStr.setText("more:please click--" + url);
        if (!TextUtils.isEmpty(url)) {
            wv.loadUrl(url);
        }
    }
}
