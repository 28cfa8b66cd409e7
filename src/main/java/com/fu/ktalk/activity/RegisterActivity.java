/*
 * Registers a new account by email and password through Beldelin.regist, then logs in at once with
 * the same credentials and hands the resulting UserModel to LoadingActivity. Views are wired only
 * inside the SDK init callback. Failed logins return to the email login screen with the entered
 * credentials filled in, and rHandler counts down from timeOut once message 110 is posted, doing
 * the same at zero. Touches outside the focused text field hide the keyboard.
 */
package com.fu.ktalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.DialogUtils;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.PreferencesUtils;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText email_et;
    private EditText password_et;
    private TextView notice;
    private View sign_up;
    private View face_login;
    private DialogUtils du;
    private UserModel um = null;
    private boolean isLogin = false;
    /**
     * Seconds left in the rHandler countdown; reset to 30 when it runs out.
     */
    private int timeOut = 30;

    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each 110 message lowers timeOut and posts itself again one second later, so 30 gives
            // about thirty seconds before the timeout branch.
            if (msg.what == 110) {
                if (timeOut > 0) {
                    timeOut = timeOut - 1;
                    rHandler.sendEmptyMessageDelayed(110, 1000);
                } else {
                    timeOut = 30;
                    dl.hiddenLoading();
                    BeldelinToastUtil.showMessage(RegisterActivity.this, "timeout");
                    // um must be set by this point, since its name and password fill in the login
                    // screen.
                    startActivity(new Intent(RegisterActivity.this,Login_EmailActivity.class).putExtra("username",um.uName).putExtra("userpass",um.keyWord));
                    finish();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs only inside the init callback, whatever its status, so the buttons do
        // nothing until the SDK reports back.
        BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
            @Override
            public void onComplete(int status, Object msg) {
                initView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                startActivity(new Intent(this,Login_EmailActivity.class));
                finish();
                break;
            case R.id.r_sign_up:
                // Both fields are trimmed, so surrounding spaces never reach registration.
                String email = email_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                signUp(email, password);
                break;
            case R.id.r_face_login:
                startActivity(new Intent(this,LoginActivity.class).putExtra("login_mode","facebook"));
                finish();
                break;
        }
    }

    private void initView() {
        // Clears all cached data, including any stored user, before a new account is made.
        ACache.get(App.appContext).clear();
        RelativeLayout back_btn = (RelativeLayout) findId(R.id.title_back_btn);
        email_et = (EditText) findId(R.id.r_email_et);
        password_et = (EditText) findId(R.id.r_password_et);
        notice = (TextView) findId(R.id.r_email_notice_tv);
        sign_up = findId(R.id.r_sign_up);
        face_login = findId(R.id.r_face_login);

        back_btn.setOnClickListener(this);
        sign_up.setOnClickListener(this);
        face_login.setOnClickListener(this);
    }

    private void signUp(final String email, final String password) {
        svp.showWithStatus("loading");
        Beldelin.regist(this,email, password, new Beldelin.RegistListener() {
            @Override
            public void onComplete(int code, final String msg, BeldelinEntity data) {
                // Code 0 means success; view changes from the callback are posted with
                // runOnUiThread.
                if (code==0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notice.setVisibility(View.INVISIBLE);
                            loginCheck(RegisterActivity.this,email, password);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            svp.dismiss();
                            // A failure message that mentions email also shows the inline email
                            // notice.
                            if (msg.contains("email")) {
                                notice.setVisibility(View.VISIBLE);
                            }
                            BeldelinToastUtil.showMessage(RegisterActivity.this, msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so the handler cannot act after the activity is gone.
        rHandler.removeMessages(110);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyBoardUtils.hideInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its window bounds. For example, a field at left 0 and top 100, 400 wide and 50 tall, keeps
     * the keyboard for a touch at (10, 120) but hides it for (10, 160).
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }



    /**
     * On success, builds the UserModel from the returned token, name and id, caches it under
     * "user", stores the account name, blanks the password, exp and lv preferences, then opens
     * LoadingActivity. On failure, shows the message and returns to email login with the fields
     * filled in.
     */
    public void loginCheck(final Context context, final String name, final String pass) {
        Beldelin.login(context, name, pass, new Beldelin.LoginListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinEntity data) {
                if (code == 0) {
                    final String token = data.getKLSSO();
                    final String uname = data.getUname();
                    String userId = data.getUserId();
                    um = new UserModel();
                    um.uName = uname;
                    um.uPass = userId;
                    um.uKlos = token;
                    um.keyWord = pass;
                    App.Fbtoken = null;
                    ACache.get(App.appContext).put("user", um);
                    PreferencesUtils.putString(context, "account", uname);
                    PreferencesUtils.putString(context, "password", ""); // the password is not kept
                    PreferencesUtils.putString(App.appContext, "exp", "");
                    PreferencesUtils.putString(App.appContext, "lv", "");
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            svp.dismiss();
                            checkLogin(um);
                        }
                    });
                } else {
                    BeldelinToastUtil.showMessage(context, msg);
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            svp.dismiss();
                            startActivity(new Intent(RegisterActivity.this, Login_EmailActivity.class).putExtra("username", name).putExtra("userpass", pass));
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void checkLogin(UserModel umc) {
            startActivity(new Intent(RegisterActivity.this, LoadingActivity.class).putExtra("user",umc));
            finish();
    }

    /**
     * Back always opens the email login screen before this one closes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(RegisterActivity.this,Login_EmailActivity.class));
        super.onBackPressed();
    }
}
