/*
 * Waits for the platform SDK's init callback before wiring the buttons, so no login can start
 * before the SDK is ready. Facebook and account logins go through LoginP, which answers on
 * loginSuccess or loginFail. Both answers hop to the UI thread. A success caches the user and
 * hands it to LoadingActivity, which completes the game-server login.
 */
package com.fu.ktalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.fu.ktalk.R;
import com.fu.ktalk.activity.iview.LoginV;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.presenter.LoginP;
import com.fu.ktalk.utils.ACache;

/**
 * The login hub: Facebook login, e-mail login, sign-up, the platform account dialog and the
 * terms. Extra "login_mode"="facebook" starts the Facebook login at once.
 */
public class LoginActivity extends BaseActivity implements LoginV, View.OnClickListener {

    /**
     * Created before SDK init, so the buttons, which are wired only after init, always have a
     * presenter.
     */
    private LoginP lp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lp = new LoginP(this);
        BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
            @Override
            public void onComplete(int status, Object msg) {
                initView();
            }
        });
    }

    private void initView() {
        int[] ids = {R.id.login_facebook, R.id.login_email, R.id.login_register, R.id.login_account,
                R.id.login_terms, R.id.login_privacy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // The auto-start runs after the listeners are set and goes through the same onClick path,
        // so the progress view shows just as it does for a tap.
        if ("facebook".equals(getIntent().getStringExtra("login_mode"))) {
            onClick(findViewById(R.id.login_facebook));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_facebook:
                // The progress view is dismissed only in loginSuccess or loginFail.
                svp.showWithStatus("loading");
                lp.loginByFb(this);
                break;
            case R.id.login_email:
                startActivity(new Intent(this, Login_EmailActivity.class));
                // The e-mail and sign-up screens replace this one. Terms and privacy open on top
                // of it and return here.
                finish();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.login_account:
                lp.loginByAccount(this);
                break;
            case R.id.login_terms:
            case R.id.login_privacy:
                startActivity(new Intent(this, AgreeActivity.class)
                        .putExtra("agree", v.getId() == R.id.login_terms ? 0 : 1));
                break;
        }
    }

    @Override
    public void loginSuccess(final UserModel userInfo) {
        // The SDK decides the callback's thread, so the view and navigation work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                svp.dismiss();
                // Caches the user and clears the logged-out flag before LoadingActivity starts;
                // that screen reads "user" from the intent.
                ACache.get(App.appContext).put("user", userInfo);
                App.isLogOut = false;
                startActivity(new Intent(LoginActivity.this, LoadingActivity.class).putExtra("user", userInfo));
                finish();
            }
        });
    }

    @Override
    public void loginFail(final String code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                svp.dismiss();
                Toast.makeText(LoginActivity.this, getString(R.string.login_hub_fail, code), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
