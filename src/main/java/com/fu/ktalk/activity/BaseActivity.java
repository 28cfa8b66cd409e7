/*
 * Common base for the app's screens: it sets the subclass's layout and status bar color, creates a
 * loading dialog and a progress HUD, registers the screen with AppManager, and copies the shared
 * cache and socket client from App. It also starts the voice manager until the SDK reports ready,
 * and implements the voice listener with callbacks that mostly do nothing, so subclasses override
 * only what they need. A touch outside a focused EditText hides the soft keyboard.
 */
package com.fu.ktalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.AppManager;
import com.fu.ktalk.utils.DialogLoading;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.PermissionListener;
import com.fu.ktalk.utils.ViewUtils;
import com.fu.ktalk.voice.GameHallVoiceManager;
import com.fu.ktalk.voice.GameVoiceConstant;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

abstract public class BaseActivity extends AppCompatActivity implements VideoTroopsRespondListener {

    private final static String TAG="BaseActivity";

    private static PermissionListener mListener;

    public Client sslClient;
    public static ACache cache;

    /**
     * Onscreen loading dialog that onCreate makes non-cancelable by back key or outside touch;
     * onDestroy dismisses it.
     */
    public DialogLoading dl;

    protected SVProgressHUD svp;

    private Activity activity=this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning 0 gets no content view here and must set one itself; any other id
        // is already set before the subclass's own findViewById calls run.
        if (getLayoutId()!=0){
            setContentView(getLayoutId());
            ViewUtils.setStatusColor(this);
        }
        svp=new SVProgressHUD(this);
        dl=new DialogLoading(this);
        dl.setCanceledOnTouchOutside(false);
        dl.setCancelable(false);
        AppManager.getAppManager().addActivity(this);
        // cache is static, so every screen shares the cache that App.onCreate stored.
        cache=App.cache;
        // getClient returns App's static client, so every screen uses the same Client object.
        sslClient=App.getInstance().getClient();

        // initParams runs on each screen creation until initComplete sets hasInit, so screens
        // opened before the SDK is ready repeat it.
        if (!GameVoiceConstant.hasInit){
            GameHallVoiceManager.getInstance(this).initParams(this);
        }
    }

    abstract public int getLayoutId();

    /**
     * Unchecked cast: T is inferred from the assignment target, so a mismatched view type fails
     * with ClassCastException at that assignment.
     */
    public <T extends View> T findId(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from dismiss is logged and swallowed, so destruction still completes.
        try {
            if (dl!=null){
                dl.dismiss();
            }
        } catch (Exception e) {
            LogUtil.d("dialog", "myDialog取消，失败！");
        }
    }

	/*点击屏幕空白区域隐藏软键盘*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so the touch still
        // reaches its target.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyBoardUtils.hideInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A null focus, or focus on a view that is not an EditText, never hides the keyboard.
        if (v != null && (v instanceof EditText)) {

            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges are exclusive: for an EditText at left 100 with width 200, right is 300, so x
            // = 150 keeps the keyboard and x = 300 hides it.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /*give troops call*/

    @Override
    public void initComplete() {
        // Setting hasInit here stops later onCreate calls from running initParams again.
        App.isYaYaInit=true;
        GameVoiceConstant.hasInit=true;
    }

    @Override
    public void onLoginResp(int result, String msg, long fenberixId, byte mode, boolean isLeader, int micState) {
        LogUtil.d(TAG, "onLoginResp=result=>" + result + " msg=> " + msg + "  mode=>"+mode+"  isLeader=>" +isLeader);

    }

    @Override
    public void onMicResp(long result, String msg, String swpd) {

    }

    @Override
    public void onTroopsListChangeNotify(String troops, long fenberixId, String troopsList, int state) {
    }

    @Override
    public void onMicStateChangeNotify(String micId, long fenberixId, String micList, int state) {
    }

    @Override
    public void onRecordVolumeNotify(float voice, float orignDNS) {
    }

    @Override
    public void onModeSettingResp(long result, String msg, RTV.Mode mode) {
    }

    @Override
    public void onAuthResp(long result, String msg) {
    }

    @Override
    public void onGetRoomResp(long result, String msg) {
    }

    @Override
    public void onLogoutResp(long result, String msg) {
        LogUtil.d(TAG, "onLogoutResp=result=>" + result + " msg=> " + msg);
    }

    @Override
    public void onReconnectStart() {

    }

    @Override
    public void onReconnectFail(int code, String msg) {

    }

    @Override
    public void onReconnectSuccess() {

    }

    @Override
    public void onSendTextMessageResp(long result, String msg, String message) {
    }

    @Override
    public void onSendRealTimeVoiceMessageResp(long result, String msg) {
    }

    @Override
    public void onTextMessageNotify(TextMessageNotify notify) {
    }

    @Override
    public void onRealTimeVoiceMessageNotify(String troops, long fenberixId, String message) {

    }

    @Override
    public void onPlayVolumeNotify(float voice, float orignDNS) {

    }

    @Override
    public void onTroopsModeChangeNotify(RTV.Mode mode, boolean changed) {

    }

    @Override
    public void audioRecordUnavailableNotify(int result, String msg) {

    }

    /**
     * Closes this screen when it is not the task's root and was started by a launcher MAIN intent,
     * so tapping the icon while the app already runs leaves the existing task on top instead of
     * stacking a second copy.
     */
    protected void taskRoot() {
        if (!isTaskRoot()) {
            Intent i = getIntent();
            String action = i.getAction();
            if (i.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

}
