/*
 * Shows a full-screen login dialog for a game account service and reports the outcome to a
 * LoginListener. One card layout, mContent, is cleared and refilled by the show methods to switch
 * between the login form, registration, the current account, password change and account binding.
 * Each form's submit button is wired by a matching do method that calls Beldelin and handles its
 * callback. State is shared through the user field and a private SharedPreferences file named by
 * TAG, which keeps the last username and password for auto-login. Callbacks route through handler,
 * where message 0 closes the dialog and hands the user to the listener, and message 1 redraws the
 * account view.
 */
package com.fu.ktalk.platform.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.Beldelin.BindListener;
import com.beldelin.platform.android.Beldelin.ChangePwdListener;
import com.beldelin.platform.android.Beldelin.LoginListener;
import com.beldelin.platform.android.Beldelin.RegistListener;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.io.IOException;

public class BeldelinAppLogin extends Dialog {
	/**
	 * Also used as the SharedPreferences file name, so every read and write of the saved username
	 * and password in this class goes to the same private file.
	 */
	private static final String TAG = "com.beldelin.platform.android.BeldelinAppLogin";
	
	/**
	 * Card width in dp, not pixels; setupContent overwrites it with 320 in landscape or 300 in
	 * portrait before any view uses it, and the show methods derive button widths from it.
	 */
	private int mWidth = 300;
	/**
	 * The rounded card whose children are removed and rebuilt by each show method; its window
	 * token is also what the keyboard is hidden against.
	 */
	private LinearLayout mContent;
	/**
	 * Empty spacer under the card that pushes it upward, taller in portrait than in landscape.
	 */
	private LinearLayout mBottom;
	/**
	 * Modal progress dialog shown around every Beldelin call and dismissed first thing in each
	 * callback, so it never stays up after a reply arrives.
	 */
	private ProgressDialog mSpinner;
	/**
	 * Set once in the constructor from the display size; it picks the card width and the spacer
	 * height.
	 */
	private boolean isLandscape = false;
	
	/**
	 * Receives the single final result: success with the user from handler message 0, or code -101
	 * with a null user when Back is pressed.
	 */
	private Beldelin.LoginListener listener;
	/**
	 * Current account; null until a login, registration, auto-login or an existing Beldelin
	 * session supplies one. showAccount, showChangePwd and showBind do nothing while it is null.
	 */
	private BeldelinEntity user;
	
	/**
	 * Filled from preferences in onCreate and read only by doAutoLogin; doLogin and doReg use
	 * their own local copies instead.
	 */
	private String username;
	private String password;

	private InputMethodManager inputMethodManager;
	
	/**
	 * Moves callback results onto this handler's looper before the dialog is touched; a plain
	 * Handler binds to the looper of the thread that constructs the dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			// Success path: the dialog is dismissed before the listener runs, so the listener sees
			// a closed dialog and the current user.
			case 0:
				dismiss();
				listener.onComplete(0, "登录成功", user);
				break;
			// Redraws the account screen with the latest user, for example after auto-login, a
			// password change or a bind.
			case 1:
				showAccount(mContent, mWidth);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds no views yet; it only records orientation, the keyboard service and, when Beldelin
	 * already holds a session, a user entity copied from that session so onCreate opens on the
	 * account view.
	 */
	public BeldelinAppLogin(Context context, Beldelin.LoginListener lis) {
		 super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		 this.listener = lis;
		 int h = context.getResources().getDisplayMetrics().heightPixels;
		 int w = context.getResources().getDisplayMetrics().widthPixels;
		 // For example a 1080 by 1920 screen gives landscape false, and the same device rotated to
		 // 1920 by 1080 gives true.
		 isLandscape = h < w;
		 inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Prefilling user here makes setupContent call showAccount and stops onCreate from
		 // starting an auto-login.
		 if (Beldelin.isLogin()) {
			 user = new BeldelinEntity();
			 user.setUname(Beldelin.getUname());
			 user.setUserId(Beldelin.getUserId());
			 user.setKLSSO(Beldelin.getKLSSO());
		 }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window rather than resizing it when the keyboard opens, so the
		// card's fixed layout is kept.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The spinner is shown before the layout is built and dismissed at the end of
		// setupContent, so it only covers view construction on first open.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        mSpinner.setCancelable(false);
        mSpinner.show();
		requestWindowFeature(Window.FEATURE_NO_TITLE);	    
        // Semi-transparent background
        final RelativeLayout screen = new RelativeLayout(getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(Color.WHITE);
        // Alpha 200 of 255 leaves the white backdrop partly see-through over the translucent
        // theme.
        screen.getBackground().setAlpha(200);
        // Container Layout
        setupContent(screen);
        // Add content to the view
        this.addContentView(screen, new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // An absent key yields the empty string, which the check below treats the same as a
        // cleared credential.
        username = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("username", "");
        password = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("password", "");
        // Auto-login runs only when no session exists and both a username and a password were
        // saved earlier by a successful login, registration or bind.
        if (user == null && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
        	// Posting to the view defers the login until after onCreate returns and the content
        	// view is attached, so mContent has a window to hide the keyboard against.
        	screen.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					doAutoLogin();
				}
			}, 10);
        }
	}
	
	/**
	 * Logs in with the saved credentials. On success it shows the account screen instead of
	 * closing, so the player still confirms with the enter-game button. Code 5 wipes both saved
	 * values so the next open shows the empty form; any other failure is ignored without a
	 * message.
	 */
	private void doAutoLogin(){
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		mSpinner.show();
		Beldelin.login(getContext(), username, password, new LoginListener() {
			
			@Override
			public void onComplete(int ret, String msg, BeldelinEntity user) {
				mSpinner.dismiss();
				if (ret == 0) {
					BeldelinAppLogin.this.user = user;
					handler.sendEmptyMessage(1);
				}else if (ret == 5){
					
					// Blank strings rather than removed keys; onCreate's isEmpty check then skips
					// auto-login next time.
					getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
					.putString("username", "").putString("password", "").commit();
				}
			}
		});
	}

	@Override
    public void onBackPressed() {
        // The base class cancels the dialog first; the listener is then told with code -101 and no
        // user, whatever screen was showing.
        super.onBackPressed();
        listener.onComplete(-101, "取消登录", null);
    }
	
	/**
	 * Builds the outer column holding the card and the bottom spacer, chooses the first screen
	 * from whether user is set, and ends by dismissing the startup spinner.
	 */
	private void setupContent(RelativeLayout screen){
		LinearLayout main = new LinearLayout(getContext()); 
		mWidth = isLandscape ? 320 : 300;
		// Stroke and corner radius go through dip2px so the border looks the same on every
		// density; at density 2.0 these become 4 and 10 pixels.
		int tk = dip2px(2);
		int r = dip2px(5);
		int stclr = Color.parseColor("#15611c");
		int tpclr = Color.parseColor("#DFDFE0");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(tpclr); 
		gd.setCornerRadius(r);  
		gd.setStroke(tk, stclr);
		// The column is mWidth dp wide, for example 300 dp becomes 600 pixels at density 2.0.
		main.setLayoutParams(new LayoutParams(dip2px(mWidth), LayoutParams.WRAP_CONTENT));
		main.setOrientation(LinearLayout.VERTICAL);
		main.setGravity(Gravity.CENTER_HORIZONTAL);
		mContent = new LinearLayout(getContext()); 
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
		mContent.setBackgroundDrawable(gd);
		main.addView(mContent);
		if (user != null){
			showAccount(mContent, mWidth);
		}else{
			showLogin(mContent, mWidth);	
		}
		mBottom = new LinearLayout(getContext());
		// These heights are passed as raw pixels, not through dip2px.
		mBottom.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, isLandscape ? 40 : 200));
		main.addView(mBottom);
		screen.addView(main);
		mSpinner.dismiss();
	}

	/**
	 * 显示登陆界面
	 */
	private void showLogin(final LinearLayout content , final int width){
		// Every show method starts by clearing the card, so each switch replaces the whole form
		// and drops the previous EditTexts and their text.
		content.removeAllViews();
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout d1 = new LinearLayout(getContext());
		content.addView(d1);
		d1.setLayoutParams(lp);
		d1.setOrientation(LinearLayout.HORIZONTAL);
		final EditText uname = new EditText(getContext());
		uname.setHint("昆仑游戏账号");
		uname.setLayoutParams(lp);
		uname.setSingleLine();
		uname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// Prefills the last known account name kept outside the preferences file; an empty result
		// leaves only the hint.
		String publicUname = getPublicUname(getContext());
		if (!TextUtils.isEmpty(publicUname)){
			uname.setText(publicUname);
		}
		d1.addView(uname);
		LinearLayout d2 = new LinearLayout(getContext());
		content.addView(d2);
		d2.setLayoutParams(lp);
		d2.setOrientation(LinearLayout.HORIZONTAL);
		d2.setGravity(Gravity.CENTER_VERTICAL);
		final EditText pwd = new EditText(getContext());
		pwd.setHint("密码");
		// Weight 1 lets the password field take whatever width the 40 dp lock toggle beside it
		// leaves.
		pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
		pwd.setSingleLine();
		pwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		d2.addView(pwd);
		final LinearLayout lock = new LinearLayout(getContext());
		lock.setLayoutParams(new LayoutParams(dip2px(40), LayoutParams.FILL_PARENT));
		lock.setGravity(Gravity.CENTER);
		// The login form starts with the password masked.
		showLock(lock, pwd, false);
		d2.addView(lock);
		LinearLayout d3 = new LinearLayout(getContext());
		content.addView(d3);
		d3.setLayoutParams(lp);
		d3.setOrientation(LinearLayout.HORIZONTAL);
		d3.setPadding(dip2px(2), 0, dip2px(2), 0);
		final Button login = new Button(getContext());
		login.setBackgroundColor(Color.WHITE);
		login.setText("登录");
		login.setLayoutParams(lp);
		// Called at build time only to install the click listener: the new password field is
		// empty, so the isEmpty check inside doLogin skips the network call.
		doLogin(login, uname, pwd);
		d3.addView(login);
		LinearLayout m0 = new LinearLayout(getContext());
		m0.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dip2px(5)));
		content.addView(m0);
		LinearLayout d4 = new LinearLayout(getContext());
		content.addView(d4);
		d4.setLayoutParams(lp);
		d4.setOrientation(LinearLayout.HORIZONTAL);
		d4.setPadding(dip2px(2), 0, dip2px(2), 0);
		Button register = new Button(getContext());
		register.setBackgroundColor(Color.WHITE);
		register.setText("注册");
		// With width 300 this is dip2px(113) for this button and dip2px(173) for the next; with
		// 320 it is dip2px(121) and dip2px(185). The cast truncates the fraction before
		// conversion.
		register.setWidth(dip2px((int) (width * 0.4 - 7)));
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showReg(content, width);
			}
		});
		d4.addView(register);
		LinearLayout m1 = new LinearLayout(getContext());
		m1.setLayoutParams(new LayoutParams(dip2px(5), LayoutParams.WRAP_CONTENT));
		d4.addView(m1);
		Button autoReg = new Button(getContext());
		autoReg.setBackgroundColor(Color.parseColor("#a2ed16"));
		autoReg.setText("一键登录");
		autoReg.setWidth(dip2px((int) (width * 0.6 - 7)));
		autoReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doAutoRegist();
			}
		});
		d4.addView(autoReg);
	}	
	
	/**
	 * Redraws the lock icon and sets the field's input type for the given state, then installs a
	 * click listener that calls itself with the flag flipped, so each tap alternates masked and
	 * visible.
	 */
	private void showLock(final LinearLayout but, final EditText pwd, final boolean showPwd){
		// Clears the old listener before redrawing, so only the one installed at the end of this
		// call stays active.
		but.setOnClickListener(null);
		ImageView lock = new ImageView(getContext());
		lock.setImageResource(showPwd ? android.R.drawable.ic_partial_secure : android.R.drawable.ic_secure);
		lock.setScaleType(ScaleType.FIT_CENTER);
		lock.setLayoutParams(new ViewGroup.LayoutParams(dip2px(25), dip2px(25)));
		but.removeAllViews();
		but.addView(lock);
		if (showPwd){
			// Visible mode uses the visible-password variation, which shows the text while still
			// keeping it as one password-style field.
			pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLock(but, pwd, !showPwd);				
			}
		});
	}
	
	/**
	 * Reads both fields and, only when both are non-empty, logs in; on success it closes the
	 * dialog through message 0, saves the account name and stores the typed credentials for
	 * auto-login, and on failure it toasts the server message. Either way it ends by reinstalling
	 * itself as the button's click handler.
	 */
	private void doLogin(final Button but, final EditText uname, final EditText pwd){
		// Clearing first means a second tap while this call runs does nothing; the handler comes
		// back at the end of the method.
		but.setOnClickListener(null);
		final String username = uname.getText().toString();
		final String password = pwd.getText().toString();
		// Empty input is silently skipped with no toast; the button simply stays armed.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
			inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
			mSpinner.show();
			Beldelin.login(getContext(), username, password, new LoginListener() {
				
				@Override
				public void onComplete(int ret, String msg, BeldelinEntity user) {
					mSpinner.dismiss();
					if (ret == 0) {
						BeldelinAppLogin.this.user = user;
						handler.sendEmptyMessage(0);
						// Saved under a location-specific key so showLogin can prefill this name
						// the next time the form is built.
						savePublicUname(getContext(), BeldelinAppLogin.this.user.getUname());
						getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
						.putString("username", username).putString("password", password).commit();
					}else {
						BeldelinToastUtil.showMessage(getContext(), msg);
					}
				}
			});
		}
		// Reinstalled every call, so each tap re-reads the fields at tap time rather than the
		// values captured when the form was built.
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doLogin(but, uname, pwd);				
			}
		});
	}
	
	/**
	 * Requests a generated account with no user input.
	 */
	private void doAutoRegist(){
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		mSpinner.show();
		Beldelin.autoRegist(getContext(), new RegistListener() {
			
			@Override
			public void onComplete(int ret, String msg, BeldelinEntity user) {
				mSpinner.dismiss();
				if (ret == 0) {
					BeldelinAppLogin.this.user = user;
					handler.sendEmptyMessage(1);
					// Names ending in @mobile stay on the account screen, where showAccount offers
					// binding; other names close the dialog at once.
					if (user.getUname().endsWith("@mobile")){
						handler.sendEmptyMessage(1);
					}else {
						handler.sendEmptyMessage(0);
						savePublicUname(getContext(), BeldelinAppLogin.this.user.getUname());
						// Both saved credentials are blanked, so the next open does not auto-login
						// into an older account.
						getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
						.putString("username", "").putString("password", "").commit();
					}
				}else {
					BeldelinToastUtil.showMessage(getContext(), msg);
				}
			}
		});
	}
	
	/**
	 * Builds the registration form with username, a password field that starts visible, and an
	 * optional phone field, plus a back button to showLogin.
	 */
	private void showReg(final LinearLayout content , final int width){
		content.removeAllViews();
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout d1 = new LinearLayout(getContext());
		content.addView(d1);
		d1.setLayoutParams(lp);
		d1.setOrientation(LinearLayout.HORIZONTAL);
		final EditText uname = new EditText(getContext());
		uname.setHint("昆仑游戏账号");
		uname.setLayoutParams(lp);
		uname.setSingleLine();
		uname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		d1.addView(uname);
		LinearLayout d2 = new LinearLayout(getContext());
		content.addView(d2);
		d2.setLayoutParams(lp);
		d2.setOrientation(LinearLayout.HORIZONTAL);
		d2.setGravity(Gravity.CENTER_VERTICAL);
		final EditText pwd = new EditText(getContext());
		pwd.setHint("密码");
		pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
		pwd.setSingleLine();
		pwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		d2.addView(pwd);
		final LinearLayout lock = new LinearLayout(getContext());
		lock.setLayoutParams(new LayoutParams(dip2px(40), LayoutParams.FILL_PARENT));
		lock.setGravity(Gravity.CENTER);
		showLock(lock, pwd, true);
		d2.addView(lock);
		LinearLayout d3 = new LinearLayout(getContext());
		content.addView(d3);
		d3.setLayoutParams(lp);
		d3.setOrientation(LinearLayout.HORIZONTAL);
		final EditText mobile = new EditText(getContext());
		mobile.setHint("手机号码(选填)");
		mobile.setLayoutParams(lp);
		mobile.setSingleLine();
		mobile.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Phone input type brings up a numeric keypad on most keyboards.
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		d3.addView(mobile);
		LinearLayout d4 = new LinearLayout(getContext());
		content.addView(d4);
		d4.setLayoutParams(lp);
		d4.setOrientation(LinearLayout.HORIZONTAL);
		d4.setPadding(dip2px(2), 0, dip2px(2), 0);
		Button login = new Button(getContext());
		login.setBackgroundColor(Color.WHITE);
		login.setText("返回登录");
		login.setWidth(dip2px((int) (width * 0.4 - 7)));
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showLogin(content, width);
			}
		});
		d4.addView(login);
		LinearLayout m1 = new LinearLayout(getContext());
		m1.setLayoutParams(new LayoutParams(dip2px(4), LayoutParams.WRAP_CONTENT));
		d4.addView(m1);
		Button register = new Button(getContext());
		register.setBackgroundColor(Color.parseColor("#a2ed16"));
		register.setText("提交注册");
		register.setWidth(dip2px((int) (width * 0.6 - 7)));
		
		d4.addView(register);
		// As with doLogin, this build-time call finds both fields empty, so it only installs the
		// click listener.
		doReg(register, uname, pwd);
	}	
	
	/**
	 * Same flow as doLogin but calls Beldelin.regist: on success it closes the dialog, saves the
	 * account name and stores the credentials for auto-login, and on failure it toasts the
	 * message.
	 */
	private void doReg(final Button but, final EditText uname, final EditText pwd){
		but.setOnClickListener(null);
		final String username = uname.getText().toString();
		final String password = pwd.getText().toString();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
			inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
			mSpinner.show();
			Beldelin.regist(getContext(), username, password, new RegistListener() {
				
				@Override
				public void onComplete(int ret, String msg, BeldelinEntity user) {
					mSpinner.dismiss();
					if (ret == 0) {
						BeldelinAppLogin.this.user = user;
						// Message 0 closes the dialog, so a successful registration goes straight
						// to the listener without the account screen.
						handler.sendEmptyMessage(0);
						savePublicUname(getContext(), BeldelinAppLogin.this.user.getUname());
						getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
						.putString("username", username).putString("password", password).commit();
					}else {
						BeldelinToastUtil.showMessage(getContext(), msg);
					}
				}
			});
		}
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doReg(but, uname, pwd);				
			}
		});
	}
	
	/**
	 * 显示当前登陆账号
	 */
	private void showAccount(final LinearLayout content , final int width){
		// Guard for handler message 1 arriving with no user set.
		if (user == null){
			return;
		}
		content.removeAllViews();
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		// Keeps the keyboard hidden when this screen gains focus, since it has no text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout d1 = new LinearLayout(getContext());
		content.addView(d1);
		d1.setLayoutParams(lp);
		d1.setOrientation(LinearLayout.HORIZONTAL);
		TextView t1 = new TextView(getContext());
		String uname = user.getUname();
		// For @mobile names the label shows the user id instead of the raw name.
		if (user.getUname().endsWith("@mobile"))  
		{
			uname = "UID:"+user.getUserId();
		}
		t1.setText("当前账号:" + uname);
		t1.setHeight(dip2px(40));
		t1.setTextColor(Color.parseColor("#15611c"));
		d1.addView(t1);
		LinearLayout m1 = new LinearLayout(getContext());
		// Weight 1 makes this empty view soak up spare width, pushing the switch-account text to
		// the right edge.
		m1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
		d1.addView(m1);
		TextView t2 = new TextView(getContext());
		t2.setText("更换账号");
		t2.setHeight(dip2px(40));
		t2.setTextColor(Color.parseColor("#15611c"));
		t2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showLogin(content, width);
			}
		});
		d1.addView(t2);
		LinearLayout d2 = new LinearLayout(getContext());
		content.addView(d2);
		d2.setLayoutParams(lp);
		d2.setOrientation(LinearLayout.HORIZONTAL);
		Button b1 = new Button(getContext());
		b1.setBackgroundColor(Color.WHITE);
		b1.setText("进入游戏");
		b1.setLayoutParams(lp);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Goes through the same message as a fresh login, so entering the game always
				// dismisses first and then reports ret 0 with the current user.
				handler.sendEmptyMessage(0);
			}
		});
		d2.addView(b1);
		LinearLayout m0 = new LinearLayout(getContext());
		m0.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dip2px(5)));
		content.addView(m0);
		LinearLayout d3 = new LinearLayout(getContext());
		content.addView(d3);
		d3.setLayoutParams(lp);
		d3.setOrientation(LinearLayout.HORIZONTAL);
		Button b2 = new Button(getContext());
		b2.setBackgroundColor(Color.WHITE);
		// The same suffix test chooses the third button: @mobile accounts get bind, all others get
		// change password.
		if (user.getUname().endsWith("@mobile")){
			b2.setText("绑定账号");
			b2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showBind(content, width);
				}
			});
		}else {
			b2.setText("修改密码");
			b2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showChangePwd(content, width);
				}
			});
		}
		b2.setLayoutParams(lp);
		d3.addView(b2);
	}
	
	/**
	 * Builds the change-password form: old password, new password with a lock toggle, and an
	 * always-masked confirmation field, plus cancel back to showAccount.
	 */
	private void showChangePwd(final LinearLayout content , final int width){
		if (user == null){
			return;
		}
		content.removeAllViews();
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout d1 = new LinearLayout(getContext());
		content.addView(d1);
		d1.setLayoutParams(lp);
		d1.setOrientation(LinearLayout.HORIZONTAL);
		final EditText pwd = new EditText(getContext());
		pwd.setHint("原密码");
		pwd.setLayoutParams(lp);
		pwd.setSingleLine();
		pwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		d1.addView(pwd);
		
		LinearLayout d2 = new LinearLayout(getContext());
		content.addView(d2);
		d2.setLayoutParams(lp);
		d2.setOrientation(LinearLayout.HORIZONTAL);
		d2.setGravity(Gravity.CENTER_VERTICAL);
		final EditText newpwd = new EditText(getContext());
		newpwd.setHint("新密码");
		newpwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
		newpwd.setSingleLine();
		newpwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		d2.addView(newpwd);
		final LinearLayout lock = new LinearLayout(getContext());
		lock.setLayoutParams(new LayoutParams(dip2px(40), LayoutParams.FILL_PARENT));
		lock.setGravity(Gravity.CENTER);
		// Only the new-password field gets a toggle; the old-password field keeps the default text
		// input type.
		showLock(lock, newpwd, false);
		d2.addView(lock);
		
		LinearLayout d3 = new LinearLayout(getContext());
		content.addView(d3);
		d3.setLayoutParams(lp);
		d3.setOrientation(LinearLayout.HORIZONTAL);
		EditText newpwd2 = new EditText(getContext());
		newpwd2.setHint("确认新密码");
		newpwd2.setLayoutParams(lp);
		newpwd2.setSingleLine();
		newpwd2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newpwd2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		d3.addView(newpwd2);
		LinearLayout d4 = new LinearLayout(getContext());
		content.addView(d4);
		d4.setLayoutParams(lp);
		d4.setOrientation(LinearLayout.HORIZONTAL);
		d4.setPadding(dip2px(2), 0, dip2px(2), 0);
		Button login = new Button(getContext());
		login.setBackgroundColor(Color.WHITE);
		login.setText("取消修改");
		login.setWidth(dip2px((int) (width * 0.4 - 7)));
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showAccount(content, width);
			}
		});
		d4.addView(login);
		LinearLayout m1 = new LinearLayout(getContext());
		m1.setLayoutParams(new LayoutParams(dip2px(4), LayoutParams.WRAP_CONTENT));
		d4.addView(m1);
		Button submit = new Button(getContext());
		submit.setBackgroundColor(Color.parseColor("#a2ed16"));
		submit.setText("提交修改");
		submit.setWidth(dip2px((int) (width * 0.6 - 7)));
		// Build-time call with three empty fields, so it only installs the submit listener.
		doChange(submit, pwd, newpwd, newpwd2);
		d4.addView(submit);
	}	
	
	/**
	 * Requires all three fields, checks the two new passwords match, then calls
	 * Beldelin.changePassword with the current user name. On success the account screen is redrawn
	 * and only the stored password is updated.
	 */
	private void doChange(final Button submit,final EditText oldpwd, final EditText newpwd, final EditText newpwd2){
		final String password = oldpwd.getText().toString();
		final String newPassword = newpwd.getText().toString();
		final String newPassword2 = newpwd2.getText().toString();
		// Any empty field skips the request without a message and falls through to rearm the
		// button.
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword2)){
			// A mismatch toasts and returns before the listener line at the end; because this
			// method never clears the listener, the one already installed stays and the next tap
			// re-checks.
			if (!newPassword.equals(newPassword2)){
				BeldelinToastUtil.showMessage(getContext(), "两次输入密码不一致");
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
			mSpinner.show();
			// The name comes from user, so this depends on the null guard in showChangePwd having
			// passed.
			Beldelin.changePassword(getContext(), user.getUname(), password, newPassword, new ChangePwdListener() {
				@Override
				public void onComplete(int ret, String msg, BeldelinEntity user) {
					mSpinner.dismiss();
					if (ret == 0) {
						BeldelinAppLogin.this.user = user;
						handler.sendEmptyMessage(1);
						BeldelinToastUtil.showMessage(getContext(), "修改成功");
						// Only the password key changes; the stored username stays whatever was
						// saved before.
						getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
						.putString("password", newPassword).commit();
					}else {
						BeldelinToastUtil.showMessage(getContext(), msg);
					}
				}
			});
		}
		// Each call installs a fresh listener that re-reads all three fields on the next tap.
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doChange(submit, oldpwd, newpwd, newpwd2);				
			}
		});
	}
	
	private void showBind(final LinearLayout content , final int width){
		if (user == null){
			return;
		}
		content.removeAllViews();
		inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout d1 = new LinearLayout(getContext());
		content.addView(d1);
		d1.setLayoutParams(lp);
		d1.setOrientation(LinearLayout.HORIZONTAL);
		final EditText mobile = new EditText(getContext());
		mobile.setHint("手机号码");
		mobile.setLayoutParams(lp);
		mobile.setSingleLine();
		mobile.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		d1.addView(mobile);
		
		LinearLayout d2 = new LinearLayout(getContext());
		content.addView(d2);
		d2.setLayoutParams(lp);
		d2.setOrientation(LinearLayout.HORIZONTAL);
		d2.setGravity(Gravity.CENTER_VERTICAL);
		final EditText pwd = new EditText(getContext());
		pwd.setHint("密码");
		pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
		pwd.setSingleLine();
		pwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		d2.addView(pwd);
		final LinearLayout lock = new LinearLayout(getContext());
		lock.setLayoutParams(new LayoutParams(dip2px(40), LayoutParams.FILL_PARENT));
		lock.setGravity(Gravity.CENTER);
		// Password starts masked here, unlike the registration form.
		showLock(lock, pwd, false);
		d2.addView(lock);
		
		LinearLayout d3 = new LinearLayout(getContext());
		content.addView(d3);
		d3.setLayoutParams(lp);
		d3.setOrientation(LinearLayout.HORIZONTAL);
		EditText newpwd2 = new EditText(getContext());
		newpwd2.setHint("确认密码");
		newpwd2.setLayoutParams(lp);
		newpwd2.setSingleLine();
		newpwd2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newpwd2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		d3.addView(newpwd2);
		LinearLayout d4 = new LinearLayout(getContext());
		content.addView(d4);
		d4.setLayoutParams(lp);
		d4.setOrientation(LinearLayout.HORIZONTAL);
		d4.setPadding(dip2px(2), 0, dip2px(2), 0);
		Button login = new Button(getContext());
		login.setBackgroundColor(Color.WHITE);
		login.setText("取消修改");
		login.setWidth(dip2px((int) (width * 0.4 - 7)));
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showAccount(content, width);
			}
		});
		d4.addView(login);
		LinearLayout m1 = new LinearLayout(getContext());
		m1.setLayoutParams(new LayoutParams(dip2px(4), LayoutParams.WRAP_CONTENT));
		d4.addView(m1);
		Button submit = new Button(getContext());
		submit.setBackgroundColor(Color.parseColor("#a2ed16"));
		submit.setText("提交修改");
		submit.setWidth(dip2px((int) (width * 0.6 - 7)));
		// Build-time call with empty fields, so only the submit listener is installed.
		doBind(submit, mobile, pwd, newpwd2);
		d4.addView(submit);
	}	
	
	/**
	 * Requires the phone number and both passwords, checks they match, then calls Beldelin.bind;
	 * on success the account screen is redrawn and both credentials are stored for auto-login.
	 */
	private void doBind(final Button submit,final EditText mobile, final EditText pwd, final EditText pwd2){
		final String newUserName = mobile.getText().toString();
		final String newPassword = pwd.getText().toString();
		final String newPassword2 = pwd2.getText().toString();
		if (!TextUtils.isEmpty(newUserName) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword2)){
			if (!newPassword.equals(newPassword2)){
				BeldelinToastUtil.showMessage(getContext(), "两次输入密码不一致");
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
			mSpinner.show();
			// Any empty field skips the request; a mismatch toasts and returns early, leaving the
			// earlier listener in place.
			Beldelin.bind(getContext(), newUserName, newPassword, new BindListener() {
				@Override
				public void onComplete(int ret, String msg, BeldelinEntity user) {
					mSpinner.dismiss();
					if (ret == 0) {
						BeldelinAppLogin.this.user = user;
						handler.sendEmptyMessage(1);
						BeldelinToastUtil.showMessage(getContext(), "绑定成功");
						// The stored username comes from the returned user rather than the typed
						// phone number, so auto-login uses the name the service reports.
						getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
						.putString("username", user.getUname()).putString("password", newPassword).commit();
					}else {
						BeldelinToastUtil.showMessage(getContext(), msg);
					}
				}
			});
		}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doBind(submit, mobile, pwd, pwd2);				
			}
		});
	}
	
	/**
	 * Converts dp to pixels with rounding: 5 dp at density 1.5 gives 7.5 plus 0.5, so 8 pixels; 40
	 * dp at density 2.0 gives 80.
	 */
	private int dip2px(int val) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (val * density + 0.5f);
	}
	
	/**
	 * Reads the saved account name for the current location, Base64-decodes it and DES-decrypts it
	 * with the device UUID as key. Returns the empty string when nothing is stored or any step
	 * throws.
	 */
	private String getPublicUname(Context context){
		String result = "";
		try {
			String enStr = BeldelinUtil.readData("kl_pn_"+Beldelin.getLocation());
			if (!TextUtils.isEmpty(enStr)){
				// Converted with the platform default charset, matching the getBytes call in
				// savePublicUname.
				result = new String(BeldelinUtil.desDecrypt(BeldelinUtil.base64Decode(enStr), BeldelinUtil.getDeviceUuid(context)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reverse of getPublicUname: encrypts the name with the device UUID, Base64-encodes it and
	 * writes it under the same location-specific key. Failures are only logged, so a login still
	 * succeeds if this write fails.
	 */
	private void savePublicUname(Context context , String uname){
		try {
			byte[] enBytes = BeldelinUtil.desEncrypt(uname.getBytes(), BeldelinUtil.getDeviceUuid(context));
			String enStr = BeldelinUtil.base64Encode(enBytes);
			BeldelinUtil.saveData(context, "kl_pn_"+Beldelin.getLocation(), enStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
