/*
 * Runs the game-server login as a chain of steps across threads. onCreate registers with the
 * greenrobot EventBus and starts a thread for connect, which fetches and applies the config and
 * sends the login XML over sslClient. Replies arrive as InfoBean events on an async thread. The
 * read flag is set before each send, and replies are routed by the matching ib.flag. Every path
 * ends in go, which runs on the main thread.
 */
package com.fu.ktalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.fu.ktalk.R;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.GConfig;
import com.fu.ktalk.model.GradeInfo;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.LoginVerifyResult;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.gamemodel.GamePlugin;
import com.fu.ktalk.model.modeparser.ConfigParser;
import com.fu.ktalk.model.modeparser.LoginParser;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.utils.XConst;
import com.fu.ktalk.viewes.MOK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Started with "user": reads the hall config, connects to the hall's game server, logs in there,
 * reads the player's grade, caches the plugin config and opens the lobby. Any failure says so and goes back to login.
 */
public class LoadingActivity extends BaseActivity {

    /**
     * Built from the "user" extra and filled in by each reply. go passes it on to the next screen.
     */
    private UserModel um;

    @Override
    public int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        um = (UserModel) getIntent().getSerializableExtra("user");
        // Registered before the network thread starts, so no reply can be posted before the
        // subscriber exists.
        EventBus.getDefault().register(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }).start();
    }

    private void connect() {
        // Debug builds read the test URL. The fetch blocks, which is why connect runs off the main
        // thread.
        GConfig gc = ConfigParser.getConfig(MOK.getOKH().getResult(App.debugMode ? GameConfig.testUrl : GameConfig.hostUrl));
        if (gc == null || gc.halls == null || gc.halls.isEmpty()) {
            go(LoginActivity.class, getString(R.string.loading_msg_config_fail));
            return;
        }
        // Each optional field overrides the current value only when the config sets it.
        if (gc.cdnUrl != null) {
            GameConfig.setBaseUrl(gc.cdnUrl);
        }
        if (gc.apiUrl != null) {
            GameCon.setApiUrl(gc.apiUrl);
        }
        if (gc.webSite != null) {
            GameConfig.webSite = gc.webSite;
        }
        // Only the first hall is used.
        GConfig.Hall hall = gc.halls.get(0);
        if (!sslClient.connect(hall.host, Integer.parseInt(hall.port))) {
            go(LoginActivity.class, getString(R.string.loading_msg_connect_fail));
            return;
        }
        sslClient.setReadFlag(XConst.XMLLOGIN);
        SendUtils.sendString(sslClient, ProXml.loginXml(um));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void loginReply(InfoBean ib) {
        // Both replies arrive here. The profile reply goes to gradeReply, and substring(12) drops
        // the first 12 characters of info before the XML.
        if (ib.flag == XConst.XMLQUERY) {
            gradeReply(ib.info.substring(12));
            return;
        }
        // This subscriber receives every InfoBean posted, so events with any other flag are
        // ignored.
        if (ib.flag != XConst.XMLLOGIN) {
            return;
        }
        String xml = ib.info.substring(12);
        String error = LoginParser.getLoginError(xml);
        LoginVerifyResult lr = LoginParser.getLoginResult(xml);
        // Either check failing closes the connection before going back to login.
        if (error != null || lr == null) {
            sslClient.close();
            go(LoginActivity.class, getString(R.string.loading_msg_login_fail, error));
            return;
        }
        // A missing nick keeps the name from the platform login. icon, sex and intro are copied
        // even when they are null.
        if (lr.nick != null) {
            um.uName = lr.nick;
        }
        um.icon = lr.icon;
        um.sex = lr.sex;
        um.intro = lr.intro;
        App.isLogOut = false;
        // The query is tagged XMLQUERY, so its reply takes the gradeReply branch above.
        sslClient.setReadFlag(XConst.XMLQUERY);
        SendUtils.sendString(sslClient, ProXml.queryUser(um.uPass, null));
    }

    /** The profile query's grade and score, then the plugin config and the lobby. */
    private void gradeReply(String xml) {
        GradeInfo gi = LoginParser.getGrade(xml);
        if (gi != null) {
            um.grade = gi.grade;
            um.exp = "" + gi.score;
            // The room compares a game's new grade with "lv" to tell a level-up.
            PreferencesUtils.putString(getApplicationContext(), "lv", "" + gi.grade);
            PreferencesUtils.putString(getApplicationContext(), "exp", um.exp);
        }
        // um is cached whether or not a grade was parsed, replacing the "user" entry LoginActivity
        // stored.
        ACache.get(App.appContext).put("user", um);
        // If the plugin config fails to parse, any earlier "plugin" entry is left in place.
        GamePlugin gp = ConfigParser.getGameConfig(MOK.getOKH().getResult(GameConfig.plugin));
        if (gp != null) {
            ACache.get(App.appContext).put("plugin", gp);
        }
        go(GameIndexActivity.class, null);
    }

    /** On the main thread: says msg (if any), opens the next screen with "user" and finishes. */
    private void go(final Class<?> next, final String msg) {
        // go is called from the network and event threads, so the Toast, startActivity and finish
        // are moved to the UI thread.
        runOnUiThread(() -> {
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            startActivity(new Intent(this, next).putExtra("user", um));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
