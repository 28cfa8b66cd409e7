/*
 * Provides the email and password sign-in screen. onCreate builds the loading dialog and
 * initializes the login SDK, whose completion callback calls initView to bind the inputs, prefill
 * them and attach the forgot-password and back handlers. The layout's click handlers faceLogin,
 * emailSignUp and emailLogin either hand off to another screen or start a sign-in, and emailLogin
 * checks the fields, shows the dialog and calls loginCheck. On success loginCheck caches a
 * UserModel under "user", saves the account name, clears the stored password and Facebook token
 * and opens LoadingActivity; on failure it shows the server message. Touches outside the focused
 * text field also hide the soft keyboard.
 */
package com.fu.ktalk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fu.ktalk.R;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.AppManager;
import com.fu.ktalk.utils.DialogLoading;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.ViewUtils;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

public class Login_EmailActivity extends AppCompatActivity {

    private View root;
    private EditText email, pass;
    private UserModel userModel;
    private String uname, upass;
    /**
     * Blocking progress dialog for sign-in; onCreate makes it non-cancelable, so neither a back
     * press nor an outside tap can dismiss it while a request is pending.
     */
    private DialogLoading load;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_login);
        root = View.inflate(this, getLayoutId(), null);
        load = new DialogLoading(this);
        load.setCanceledOnTouchOutside(false);
        load.setCancelable(false);
        ViewUtils.setStatusColor(this);

        // initView runs only inside the SDK init callback, so the input fields and their listeners
        // are bound once that callback fires, not directly in onCreate.
        BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
            @Override
            public void onComplete(int i, Object o) {
                initView();
            }
        });
    }

    public int getLayoutId() {
        return R.layout.email_login;
    }

    /**
     * Opens LoginActivity with login_mode set to facebook and closes this screen.
     */
    public void faceLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class).putExtra("login_mode", "facebook"));
        finish();
    }

    /**
     * Reads both fields and signs in only when neither is empty; otherwise a short toast is shown
     * and no request is made.
     */
    public void emailLogin(View v) {
        uname = email.getText().toString();
        upass = pass.getText().toString();
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upass)) {
            // Skips showing the dialog while the activity is finishing, but the login request is
            // still sent.
            if (!isFinishing()) {
                load.showLoading();
            }
            loginCheck(this, uname, upass);

        } else {
            Toast.makeText(this, "email and pass is null", Toast.LENGTH_SHORT).show();
        }
    }

    public void initView() {
        if (App.isLogOut) {
            AppManager.getAppManager().finishAllActivity();
        }

        RelativeLayout back = (RelativeLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login_EmailActivity.this, LoginActivity.class));
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_title_tv);
        title.setText(getString(R.string.login));

        email = (EditText) findViewById(R.id.user_email);
        pass = (EditText) findViewById(R.id.user_pass);
        // Moves the cursor to the end of the current text; the fields are filled again below,
        // after this call.
        email.setSelection(email.getText().length());
        pass.setSelection(pass.getText().length());

        forgetPass();

        userModel = (UserModel) ACache.get(getApplicationContext()).getAsObject("user");
        // Prefill order: the saved account and password from preferences come first, then the
        // username and userpass extras replace both when the intent carries username.
        email.setText(PreferencesUtils.getString(this, "account"));
        pass.setText(PreferencesUtils.getString(this, "password"));
        if (getIntent().hasExtra("username")) {
            email.setText(getIntent().getStringExtra("username"));
            pass.setText(getIntent().getStringExtra("userpass"));
        }
    }

    /**
     * Makes the right-hand compound drawable of the password field act as a forgot-password
     * button.
     */
    public void forgetPass() {
        pass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; with none set,
                // touches are ignored here.
                Drawable drawable = pass.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts when x lies past the drawable's left edge; for example,
                    // width 600, right padding 20 and a 48-pixel icon mean x must exceed 532.
                    if (event.getX() > pass.getWidth() - pass.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        // 忘记密码
                        Beldelin.redirectUrl(Login_EmailActivity.this, "https://sdkapi.app.example/?act=usercenter.findpassword");
                    }
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor as usual.
                return false;
            }
        });
    }

    public void emailSignUp(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    /* Sign in with the entered email and password */
    public void loginCheck(final Context context, String name, final String pass) {
        // A responseCode of 0 is treated as success; any other code shows responseMessage and only
        // hides the dialog, leaving the fields in place for another try.
        Beldelin.login(context, name, pass, new Beldelin.LoginListener() {
            @Override
            public void onComplete(int responseCode, String responseMessage, BeldelinEntity data) {
                if (responseCode == 0) {
                    String token = data.getKLSSO();
                    String uname = data.getUname();
                    String userId = data.getUserId();
                    UserModel um = new UserModel();
                    um.uName = uname;
                    um.uPass = userId;
                    um.uKlos = token;
                    um.keyWord = pass;
                    // Stored in ACache through the application context under the key user, and the
                    // same object is also passed to LoadingActivity as the user extra.
                    ACache.get(App.appContext).put("user", um);
                    PreferencesUtils.putString(context, "account", uname);
                    PreferencesUtils.putString(context, "password", ""); // the password is not kept
                    // Clears the Facebook token both in preferences and in App.Fbtoken once the
                    // email sign-in succeeds.
                    PreferencesUtils.putString(context, "fbtoken", "");
                    App.Fbtoken = null;
                    // Hiding the dialog is posted through runOnUiThread before the next screen is
                    // started.
                    Login_EmailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            load.hiddenLoading();
                        }
                    });
                    startActivity(new Intent(context, LoadingActivity.class).putExtra("user", um));
                    finish();
                } else {
                    BeldelinToastUtil.showMessage(context, responseMessage);
                    Login_EmailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            load.hiddenLoading();
                        }
                    });
                }
            }
        });
    }


    /**
     * On each finger-down, hides the keyboard when the focused view is a text field touched
     * outside its bounds; the event is always passed on.
     */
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
     * Compares window coordinates using strict bounds, so the edges count as outside; for example,
     * a field at left 40 and top 300 that is 500 by 80 keeps the keyboard for a tap at (100, 350)
     * and hides it for (100, 420).
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so that it does not outlive the activity window.
        if (load != null) {
            load.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts LoginActivity before the default back handling finishes this screen, so back
        // leads to LoginActivity.
        startActivity(new Intent(this, LoginActivity.class));
        super.onBackPressed();
    }
}
