/*
 * Shows either the terms-of-use or the privacy-policy page in a WebView, picked by an int extra
 * from the launching intent, under a title bar whose back button closes the screen. The page runs
 * with JavaScript on, keeps link navigation inside the same WebView, and hides a loading view once
 * progress reaches 100.
 */
package com.fu.ktalk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;

public class AgreeActivity extends BaseActivity {

    private TextView title, agree_load;
    private RelativeLayout back, ball;
    private String loadUrl;

    @Override
    public int getLayoutId() {
        return R.layout.agree_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back = (RelativeLayout) findViewById(R.id.title_back_btn);
        title = (TextView) findViewById(R.id.title_title_tv);
        agree_load = (TextView) findViewById(R.id.agree_loading);
        ball = (RelativeLayout) findViewById(R.id.ball);
        // A missing extra gives -1, so only an explicit 0 shows the terms; -1, 1 or any other
        // value falls through to the privacy policy.
        int flag= getIntent().getIntExtra("agree", -1);
        if (flag==0){
            title.setText("Terms of Use");
            loadUrl="http://game.example/terms.html";
        }else {
            title.setText("Privacy Policy");
            loadUrl="http://game.example/privacy.html";
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wv = (WebView) findViewById(R.id.web_agree);
        WebSettings wvs = wv.getSettings();
        //允许使用JavaScript脚本
        wvs.setJavaScriptEnabled(true);
        //允许JavaScript自动打开窗口
        wvs.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and starts zoomed out to fit the screen.
        wvs.setUseWideViewPort(true);
        // Built-in zoom stays enabled while its on-screen buttons are hidden, so zooming is by
        // pinch only.
        wvs.setDisplayZoomControls(false);
        wvs.setBuiltInZoomControls(true);
        wvs.setSupportZoom(true); // 可以缩放
        wvs.setLoadWithOverviewMode(true);
        //限制用户在APP内部打开url，而不是跳转到默认浏览器
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);//在当前的webview中跳转到新的url
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a report of exactly 100 hides the loading view, so it stays visible if the
                // page never finishes.
                if (newProgress == 100) {
                    ball.setVisibility(View.GONE);
                }
            }
        });
        // Loading starts after both clients are attached, so the first page's progress and link
        // clicks already go through them.
        wv.loadUrl(loadUrl);
    }
}
