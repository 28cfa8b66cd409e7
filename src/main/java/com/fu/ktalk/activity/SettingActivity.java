/*
 * Settings screen that offers the blacklist, an about page, an invite/share dialog and logout.
 * Once Beldelin init completes, initView reads the user from the intent and sends every tap to
 * onClick, which also handles the views inside the dialog built by showDialogInviteShare. In that
 * dialog, the Facebook sublist slides in and out, and visibility_Flag tracks its state. Logout
 * first asks for confirmation, then flags the shared client with 120; beginOut wipes cached data,
 * sends the logout request and chooses a Facebook or Beldelin logout path before finishing. The
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.fu.ktalk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.presenter.LoginP;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.ProXml;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the dialog's views, reassigned each time showDialogInviteShare builds a new
     * dialog, so they are null until the first dialog is shown.
     */
    private LinearLayout fbShare, fbInvite, fbList, msgList;
    /**
     * True while fbList is shown. The dismiss listener resets it because every new dialog starts
     * fbList INVISIBLE; a stale true would make the first tap run the hide branch on a list that
     * is already hidden.
     */
    private boolean visibility_Flag = false;
    private Dialog dialog;
    private TranslateAnimation mShowAction, mHiddenAction;
    /**
     * Read from the "user" extra and passed back to GameIndexActivity on back.
     */
    private UserModel um = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Views are looked up and click listeners are wired only after the Beldelin SDK finishes
        // initialising. Until then taps do nothing and um stays null.
        BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {

            @Override
            public void onComplete(int arg0, Object arg1) {
                initView();
            }
        });
    }

    private void initView() {
        um = (UserModel) getIntent().getSerializableExtra("user");
        RelativeLayout back = (RelativeLayout) findId(R.id.title_back_btn);
        TextView title = (TextView) findId(R.id.title_title_tv);
        title.setText(getString(R.string.system));
        LinearLayout blacklist = (LinearLayout) findId(R.id.linear_blacklist);
        LinearLayout share = (LinearLayout) findId(R.id.linear_share);
        LinearLayout about = (LinearLayout) findId(R.id.linear_about_us);
        TextView loginOut = (TextView) findId(R.id.login_out);
        back.setOnClickListener(this);
        blacklist.setOnClickListener(this);
        share.setOnClickListener(this);
        about.setOnClickListener(this);
        loginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_blacklist:
                startActivity(new Intent(SettingActivity.this, BlackListActivity.class));
                break;

            case R.id.linear_share:
                showDialogInviteShare();
                break;
            case R.id.linear_about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.login_out:
                logOut();
                break;
            // Each branch plays its animation and then sets the final visibility, so the view
            // stays where the animation leaves it.
            case R.id.facebook_invite_share:
                if (visibility_Flag) {
                    // 隐藏 initHiddenAction
                    fbList.startAnimation(mHiddenAction);
                    fbList.setVisibility(View.INVISIBLE);
                    visibility_Flag = false;
                } else {
                    // 显示 initAction
                    fbList.startAnimation(mShowAction);
                    fbList.setVisibility(View.VISIBLE);
                    visibility_Flag = true;
                }
                break;
            case R.id.fb_invite:
                GameConfig.getInvitableFriendListByFb(this);
                break;
            case R.id.fb_share:
                GameConfig.getShare(SettingActivity.this);
                break;

            case R.id.title_back_btn:
                // Back starts GameIndexActivity again, passing um on under "user", and closes this
                // screen.
                startActivity(new Intent(SettingActivity.this, GameIndexActivity.class).putExtra("user", um));
                finish();
                break;
        }
    }

    /**
     * Builds a new full-width dialog on every call and overwrites the view and animation fields
     * with the new dialog's ones.
     */
    public void showDialogInviteShare() {
        View view = getLayoutInflater().inflate(R.layout.dialog_invite_share, null);
        dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the display height in pixels, so on a 1920-pixel-tall screen wl.y is 1920,
        // offsetting the window downward.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        // The content view was set above, so once the dialog is shown, findViewById on its window
        // finds the views of the inflated layout.
        dialog.show();
        LinearLayout fbInSh = (LinearLayout) window.findViewById(R.id.facebook_invite_share);
        LinearLayout msgInSh = (LinearLayout) window.findViewById(R.id.message_invite_share);
        fbList = (LinearLayout) window.findViewById(R.id.facebook_list);
        fbInvite = (LinearLayout) window.findViewById(R.id.fb_invite);
        fbShare = (LinearLayout) window.findViewById(R.id.fb_share);
        msgList = (LinearLayout) window.findViewById(R.id.message_list);
        fbInSh.setOnClickListener(this);
        msgInSh.setOnClickListener(this);
        fbInvite.setOnClickListener(this);
        fbShare.setOnClickListener(this);
        fbList.setVisibility(View.INVISIBLE);
        msgList.setVisibility(View.INVISIBLE);
        // The show animation slides fbList from one of its own heights below (Y delta 1) into
        // place (0) over 1000 ms, so a 200-pixel-tall list moves up 200 pixels in one second.
        // mHiddenAction runs the reverse, from 0 to 1.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(1000);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(1000);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                visibility_Flag = false;
            }
        });
    }

    /**
     * Dismisses only when a dialog exists and is showing, so a call before showDialogInviteShare,
     * or a second call, does nothing.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void logOut() {
        // Nothing is torn down until the user confirms; Cancel only closes the alert.
        final AlertDialog ad = new AlertDialog.Builder(this).setMessage(getString(R.string.logout_game))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On confirm, the code sets App.isLogOut, builds the request, sets read
                        // flag 120 (the flag confirmOut switches on) and shows loading; beginOut
                        // then sends the request.
                        App.isLogOut = true;
                        String req = ProXml.logout();
                        sslClient.setReadFlag(120);
                        dl.showLoading();
                        beginOut(req);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                }).create();
        ad.show();
    }

    /**
     * Receives InfoBean events on the main thread. A null event is ignored, and flag 120 leads to
     * no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmOut(InfoBean ib) {
        if (ib != null) {
            switch (ib.flag) {
                case 120:
                    break;
            }
        }
    }

    private void beginOut(String req) {
        // Local state is wiped before the request is sent: the ACache store is cleared and "exp"
        // and "lv" are set to empty strings.
        ACache.get(getApplicationContext()).clear();
        PreferencesUtils.putString(getApplicationContext(), "exp", "");
        PreferencesUtils.putString(getApplicationContext(), "lv", "");
        SendUtils.sendString(sslClient, req);
        // Loading is hidden right after the send call, without waiting for a reply.
        dl.hiddenLoading();
        // A stored fbtoken decides the path. Facebook logout clears the token and opens
        // LoginActivity. Otherwise Beldelin logout runs and opens Login_EmailActivity. Both paths
        // finish this screen.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "fbtoken"))) {
            LoginP.logoutByFb(SettingActivity.this);
            // Both the stored preference and App.Fbtoken are nulled, so later fbtoken checks, such
            // as the one above, take the Beldelin path.
            PreferencesUtils.putString(App.appContext, "fbtoken", null);
            App.Fbtoken = null;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Beldelin.logout(SettingActivity.this);
            startActivity(new Intent(this, Login_EmailActivity.class));
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus drops its reference to this screen.
        EventBus.getDefault().unregister(this);
    }
}
