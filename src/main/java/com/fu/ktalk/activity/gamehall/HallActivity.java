/*
 * Runs the in-room screen of a multiplayer game. On create it reads the room, the user and a block
 * list from the launching Intent, sets player-count limits in GameCon from a cached plugin record,
 * builds the seat views and sends a sync request to the server. Server pushes arrive through
 * EventBus on a background thread and are parsed into GameCmd or GameMessage objects. MsgHandler
 * then hands them on the main thread to the HallViewUpdateListener, which updates the seats. Voice
 * callbacks from GameHallVoiceManager are posted through the same handler to drive the speaking
 * indicators. Confirming the leave dialog or receiving a connected ConnectStatus event sends the
 * user back to GameIndexActivity, and while the game has not started, onPause caches the room and
 * black list.
 */
package com.fu.ktalk.activity.gamehall;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.BaseActivity;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.activity.GetActivity;
import com.fu.ktalk.activity.Login_EmailActivity;
import com.fu.ktalk.activity.popwindow.PopAction;
import com.fu.ktalk.activity.popwindow.PopHelp;
import com.fu.ktalk.activity.popwindow.PopInBlackList;
import com.fu.ktalk.adapter.MessAdapter;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.BlackInfo;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.gamemodel.ActivityUrl;
import com.fu.ktalk.model.gamemodel.GameCmd;
import com.fu.ktalk.model.gamemodel.GameMessage;
import com.fu.ktalk.model.gamemodel.GamePlugin;
import com.fu.ktalk.model.modeparser.ActivityParser;
import com.fu.ktalk.model.modeparser.CUParser;
import com.fu.ktalk.model.modeparser.GameParser;
import com.fu.ktalk.model.modeparser.ReadyParser;
import com.fu.ktalk.service.ConnectStatus;
import com.fu.ktalk.service.KeepLiveService;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.DateUtils;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.utils.ViewUtils;
import com.fu.ktalk.viewes.MOK;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.fu.ktalk.viewes.PlayerHeadWithSayView;
import com.fu.ktalk.voice.GameHallVoiceManager;
import com.fu.ktalk.voice.GameVoiceConstant;
import com.fu.ktalk.voice.IMedia;
import com.fu.ktalk.voice.NightMedia;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.YayaRTV;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks and touches for its own views, and receives callResult, whose result reaches the
 * screen through the handler's 900 message.
 */
public class HallActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MOK.CallResponse {
    private static final String TAG = "HallActivity";

    private TextView quit_run;
    View rootView;
    TextView activity_hall_hall_number;
    RecyclerView activity_hall_recyclerView;
    RelativeLayout activity_hall_ready, night_day;
    TextView activity_hall_ready_tv;

    ImageView hall_keyboard, img_night2day_increase, moon2sun, midVoiceImg;
    EditText input_et;
    RelativeLayout input_rl, backView;
    /**
     * Current room, taken from the "room" extra. startLeave and a network drop set it to null, and
     * the receiver reloads it from the Intent when the network returns.
     */
    PlayRoom proom = null;
    LinearLayout hall_say, hall_youdie, hall_foot, say_ll;
    TextView tv_desc, tv_night2day, tv_night2day_time;
    /**
     * isRoomAdmin becomes true in initData when the user's own id matches the room's ops id.
     * onPause reads gameStart to decide whether room state is cached.
     */
    public boolean isRoomAdmin = false, gameStart = false;
    UserModel um = null;
    ArrayList<PlayRoom.User> roomUsers = null;
    /**
     * Holds one seat view per index from 0 to GameCon.MAX_ROOM_USER_NUM - 1, looked up everywhere
     * by a user's pos, so pos values must stay inside that range.
     */
    ArrayList<PlayerHeadWithSayView> playerListView = null;
    ArrayList<ImageView> pointList;
    /**
     * selfPos is the user's own seat index and stays 0 until initData finds the user's own entry.
     * lockedRoomNum counts seats drawn as locked, by both the initView loop and initSeats.
     */
    int selfPos, lockedRoomNum = 0;
    public String selfId;
    String headIconUrl;
    LinearLayout.LayoutParams params;
    IMedia media;
    NightMedia nMedia;
    GameHallVoiceManager ghv;
    /**
     * true means the hold-to-talk bar is showing and false means the text input is showing. The
     * keyboard button flips it.
     */
    boolean showVoiceLayoutFlag = true;
    TextView bitMic, stop_mic, over_mic;
    LinearLayout micStateLL;
    /**
     * Bound to the main looper, so messages and runnables posted from background EventBus or voice
     * threads run on the UI thread.
     */
    MsgHandler handHall = new MsgHandler(this);
    String roomAdminId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hall;
    }

    /**
     * Static nested handler that holds the activity through a SoftReference instead of a strong
     * field, and silently drops any message once that reference has been cleared.
     */
    static class MsgHandler extends Handler {
        private final Reference<HallActivity> weakReference;

        private MsgHandler(HallActivity activity) {
            // The handler binds to the main looper and not the caller's thread, because orderInfo
            // posts to it from a background thread.
            super(Looper.getMainLooper());
            this.weakReference = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HallActivity activity = weakReference.get();

            if (activity != null) {
                // Message codes are set by this class. 0 carries a parsed GameCmd from orderInfo's
                // CDATA path, 1 carries a GameMessage from the other path, and 900 carries an
                // ActivityUrl built in callResult.
                switch (msg.what) {
                    case 0:
                        GameCmd gc = (GameCmd) msg.obj;
                        activity.hvu.updatePlayerView(gc);
                        break;

                    case 1:
                        GameMessage gms = (GameMessage) msg.obj;
                        activity.hvu.updatePlayerView(gms);
                        break;
                    case 900:
                        ActivityUrl au = (ActivityUrl) msg.obj;
                        // A popup opens only for a non-null result whose status is "0". token and
                        // popView are static fields of the outer class, so this static handler
                        // reads them directly and not through the activity.
                        if (au != null && au.status.equals("0")) {
                            PopAction pa = new PopAction(activity);
                            pa.setClose(token, GetActivity.ARoom, activity);
                            // Skips showing the popup on a window that is already closing.
                            if (!activity.isFinishing()) {
                                pa.showPopAction(au.url, popView);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    //send game cmd to ui
    HallViewUpdateListener hvu;
    /**
     * isLeave is set by startLeave and toIndex. It stops a second leave dialog, makes the back key
     * fall through, and keeps onDestroy from unregistering EventBus again.
     */
    boolean isLeave = false;
    /**
     * Time the hold-to-talk button was pressed, which the release branch passes to
     * DateUtils.needDelayExe.
     */
    private long lastTime = 0;
    KeepLiveService ks;
    ArrayList<BlackInfo> bList = null;
    boolean isOffline = false;
    /**
     * Ids from the "black" extra. popBlack is set when the list is non-empty, so the block popups
     * appear once the window gets focus.
     */
    public List<String> blackIds = new ArrayList<String>();
    boolean popBlack = false;
    private GamePlugin gPlugin = null;
    private GamePlugin.Pluginame plugin = null;
    private Intent liveIntent;
    ArrayList<String> leaveUserIds = new ArrayList<>();
    /**
     * The static token is filled from um.uKlos in initData and read by MsgHandler for the popup.
     */
    static String token = null;
    static View popView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the views and data are set up, so server pushes can reach orderInfo
        // from this point on. startLeave, toIndex or onDestroy undo the registration.
        EventBus.getDefault().register(this);
        // The init callback is empty, so the init result code is ignored.
        BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
            @Override
            public void onComplete(int code, Object msg) {
            }
        });
        // initView must run first, because initData writes into the seat views and the ready
        // button that initView creates.
        initView();
        initData();
    }

    private void initView() {
        // Sends a logged-out user to the email login screen and closes this one.
        if (App.isLogOut) {
            //no login in
            startActivity(new Intent(this, Login_EmailActivity.class));
            finish();
        }
        //set connect listener
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so myReceiver is also called with the current
        // network state just after registering. onDestroy removes the registration.
        registerReceiver(myReceiver, filter);
        proom = (PlayRoom) getIntent().getSerializableExtra("room");
        // May be null when nothing is cached under "plugin", and then the fixed defaults below are
        // used.
        gPlugin = (GamePlugin) ACache.get(getApplicationContext()).getAsObject("plugin");
        if (proom != null) {
            // The room name picks the mode. Any name other than "lrs-1" or "lrs-2" leaves the
            // GameCon mode and limits as they were. For example, "lrs-1" with no cached plugin
            // gives a minimum of 6 players (4 in debug) and a maximum of 9.
            if (!TextUtils.isEmpty(proom.name) && "lrs-1".equals(proom.name)) {
                GameCon.GAME_MODE = GameCon.GAME_SINGLE_MODE;
                // The plugin lookup runs only when the cache holds at least one plugin. Otherwise
                // plugin stays null and the else branch sets the defaults.
                if (gPlugin != null && gPlugin.plugins.size() > 0) {
                    plugin = GameCon.getGameMode(gPlugin, "lrs-1");
                }
                if (plugin != null) {
                    LogUtil.d("main,mode", gPlugin.plugins.size() + ">>");
                    GameCon.MIN_PLAYER_COUNT = plugin.minPlayer;
                    // Debug mode overrides the minimum after the plugin value is applied, so it
                    // always wins.
                    if (App.debugMode) {
                        GameCon.MIN_PLAYER_COUNT = 4;
                    }
                    GameCon.MAX_PLAYER_USER_NUM = plugin.maxPlayer;
                } else {
                    GameCon.MIN_PLAYER_COUNT = 6;
                    if (App.debugMode) {
                        GameCon.MIN_PLAYER_COUNT = 4;
                    }
                    GameCon.MAX_PLAYER_USER_NUM = 9;
                }
            } else if (!TextUtils.isEmpty(proom.name) && "lrs-2".equals(proom.name)) {
                // "lrs-2" without a cached plugin gives a minimum of 12 (5 in debug) and a maximum
                // of 12.
                GameCon.GAME_MODE = GameCon.GAME_STAND_MODE;
                if (gPlugin != null && gPlugin.plugins.size() > 0) {
                    plugin = GameCon.getGameMode(gPlugin, "lrs-2");
                }
                if (plugin != null) {
                    GameCon.MIN_PLAYER_COUNT = plugin.minPlayer;
                    if (App.debugMode) {
                        GameCon.MIN_PLAYER_COUNT = 5;
                    }
                    LogUtil.d("main,stand", plugin.minPlayer + ">>>");
                    GameCon.MAX_PLAYER_USER_NUM = plugin.maxPlayer;
                } else {
                    GameCon.MIN_PLAYER_COUNT = 12;
                    if (App.debugMode) {
                        GameCon.MIN_PLAYER_COUNT = 5;
                    }
                    GameCon.MAX_PLAYER_USER_NUM = 12;
                }
            }
        }


        sslClient.setReadFlag(0);
        rootView = findViewById(R.id.activity_hall_root);
        backView = (RelativeLayout) findViewById(R.id.activity_hall_back);
        quit_run = (TextView) findId(R.id.activity_hall_quit_sheriff);
        quit_run.setOnClickListener(this);
        // Stored in the static popView so that MsgHandler can anchor the activity popup to the
        // back button.
        popView = backView;
        backView.setOnClickListener(this);
        TextView activity_hall_game_model = (TextView) findId(R.id.activity_hall_game_model);
        // The mode label is set only for the two known modes.
        if (GameCon.GAME_MODE == GameCon.GAME_SINGLE_MODE) {
            activity_hall_game_model.setText("Easy Mode");
        } else if (GameCon.GAME_MODE == GameCon.GAME_STAND_MODE) {
            activity_hall_game_model.setText("Standard Mode");
        }

        night_day = (RelativeLayout) findId(R.id.night_day);
        night_day.setVisibility(View.GONE);
        activity_hall_hall_number = (TextView) findId(R.id.activity_hall_hall_number);

        View activity_hall_help = findId(R.id.activity_hall_help);
        activity_hall_help.setOnClickListener(this);
        ImageView activity_hall_person = (ImageView) findId(R.id.activity_hall_person);
        activity_hall_person.setOnClickListener(this);
        activity_hall_person.setOnClickListener(this);
        moon2sun = (ImageView) findId(R.id.moon2sun);
        tv_night2day = (TextView) findId(R.id.tv_night2day);
        tv_desc = (TextView) findId(R.id.tv_desc);
        tv_night2day_time = (TextView) findId(R.id.tv_night2day_time);
        img_night2day_increase = (ImageView) findId(R.id.img_night2day_increase);
        say_ll = (LinearLayout) findId(R.id.activity_hall_say);
        micStateLL = (LinearLayout) findId(R.id.activity_hall_mic_ll);
        stop_mic = (TextView) findId(R.id.activity_hall_left_mic_tv);
        over_mic = (TextView) findId(R.id.activity_hall_right_mic_tv);
        stop_mic.setOnClickListener(this);
        over_mic.setOnClickListener(this);
        //headview
        playerListView = new ArrayList<>();
        pointList = new ArrayList<>();
        LinearLayout leftPlayerLL = (LinearLayout) findId(R.id.activity_hall_left_player_ll);
        LinearLayout rightPlayerLL = (LinearLayout) findId(R.id.activity_hall_right_player_ll);
        LinearLayout leftPoint = (LinearLayout) findId(R.id.activity_hall_left_point);
        LinearLayout rightPoint = (LinearLayout) findId(R.id.activity_hall_right_point);
        // Seat views are x62 square with an x8 top gap. The first pointer in each column gets an
        // x30 top margin and the later ones x50, so each arrow lines up beside its seat.
        LinearLayout.LayoutParams playerLp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.x62), (int) getResources().getDimension(R.dimen.x62));
        playerLp.topMargin = (int) getResources().getDimension(R.dimen.x8);
        LinearLayout.LayoutParams pointLpTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pointLpTop.topMargin = (int) getResources().getDimension(R.dimen.x30);
        LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pointLp.topMargin = (int) getResources().getDimension(R.dimen.x50);
        // The first half of the indices fill the left column and the rest fill the right. For
        // example, with 12 room seats and a 9-player maximum, 0 to 5 go left and 6 to 11 go right.
        // At i = 9 the columns already hold 9 views, so seats 9, 10 and 11 are locked and
        // lockedRoomNum becomes 3.
        for (int i = 0; i < GameCon.MAX_ROOM_USER_NUM; i++) {
            PlayerHeadWithSayView playerView = new PlayerHeadWithSayView(this);
            ImageView pointView = new ImageView(this);
            playerView.setLayoutParams(playerLp);
            if (i < GameCon.MAX_ROOM_USER_NUM / 2) {
                pointView.setImageResource(R.mipmap.say_to_left);
                if (i == 0) {
                    pointView.setLayoutParams(pointLpTop);
                } else {
                    pointView.setLayoutParams(pointLp);
                }

                leftPoint.addView(pointView);
                leftPlayerLL.addView(playerView);
            } else {
                // The count is taken before the current view is added, and only in the
                // right-column branch. So the left half is never locked by this rule, however
                // small MAX_PLAYER_USER_NUM is.
                if (rightPlayerLL.getChildCount() + leftPlayerLL.getChildCount() >= GameCon.MAX_PLAYER_USER_NUM) {
                    playerView.headView.setBackGround(PlayerHeadView.TYPE_LOCKED);
                    lockedRoomNum++;
                }
                pointView.setImageResource(R.mipmap.say_to_right);
                if (i == GameCon.MAX_ROOM_USER_NUM / 2) {
                    pointView.setLayoutParams(pointLpTop);
                } else {
                    pointView.setLayoutParams(pointLp);
                }
                rightPoint.addView(pointView);

                rightPlayerLL.addView(playerView);
            }
            playerListView.add(playerView);
            pointList.add(pointView);
            // Every pointer starts hidden.
            pointList.get(i).setVisibility(View.INVISIBLE);
        }
        activity_hall_recyclerView = (RecyclerView) findId(R.id.activity_hall_recyclerView);
        activity_hall_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MessAdapter(this);
        activity_hall_recyclerView.setAdapter(adapter);
        // Pressing the chat list hides the keyboard. The listener returns false, so the list still
        // scrolls normally.
        activity_hall_recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyBoardUtils.hideKeyboard(HallActivity.this);
                }
                return false;
            }
        });
        activity_hall_ready = (RelativeLayout) findId(R.id.activity_hall_ready);
        activity_hall_ready_tv = (TextView) findId(R.id.activity_hall_ready_tv);
        activity_hall_ready.setOnClickListener(this);
        hall_foot = (LinearLayout) findId(R.id.activity_hall_foot);
        hall_keyboard = (ImageView) findId(R.id.activity_hall_keyboard);
        hall_keyboard.setOnClickListener(this);
        input_rl = (RelativeLayout) findId(R.id.activity_hall_input_rl);
        TextView sendTv = (TextView) findId(R.id.activity_hall_input_send);
        sendTv.setOnClickListener(this);
        input_et = (EditText) findId(R.id.activity_hall_input_et);
        // say_ll and hall_say both point at the activity_hall_say view. This call only touches
        // views already assigned above.
        showVoiceLayout(showVoiceLayoutFlag);
        hall_say = (LinearLayout) findId(R.id.activity_hall_say);
        hall_youdie = (LinearLayout) findId(R.id.activity_hall_youdie);
        bitMic = (TextView) findId(R.id.hold_talk);
        // Touches on the talk bar go to onTouch, which runs hold-to-talk.
        hall_say.setOnTouchListener(this);
        midVoiceImg = (ImageView) findId(R.id.hall_mid_voice_id);

    }

    void showQuitRun(boolean show) {
        if (show) {
            quit_run.setVisibility(View.VISIBLE);
        } else {
            quit_run.setVisibility(View.GONE);
        }
    }


    /**
     * Needs the "user_self" extra and a non-null room from initView. um and proom are dereferenced
     * here without checks.
     */
    private void initData() {
        selfPos = 0;
        bList = (ArrayList<BlackInfo>) getIntent().getSerializableExtra("black");
        blackIds.clear();
        if (bList != null) {
            if (bList.size() > 0) {
                for (BlackInfo bi : bList) {
                    LogUtil.d(TAG, bi.id);
                    blackIds.add(bi.id);
                }
            }
        }

        // The block popups are deferred to onWindowFocusChanged, which reads this flag.
        if (blackIds != null && blackIds.size() > 0) {
            popBlack = true;
        }
        um = (UserModel) getIntent().getSerializableExtra("user_self");
        selfId = um.uPass;
        token = um.uKlos;
        media = IMedia.getMediaInstance(this);
        nMedia = NightMedia.getMediaInstance(this);
        // roomUsers refers to the same list object as proom.users.
        roomUsers = proom.users;
        // The view-update listener is created here, after the seat views exist.
        hvu = new HallViewUpdateListener(this);
        activity_hall_hall_number.setText(proom.id);
        //set room player
        for (PlayRoom.User user : roomUsers) {
            if (user.id.equals(proom.ops)) {
                playerListView.get(user.pos).headView.setIsHost(true);
                roomAdminId = user.id;
                if (user.id.equals(um.uPass)) { //this room admin

                    isRoomAdmin = true;
                    activity_hall_ready_tv.setText(getString(R.string.start));
                    activity_hall_ready.setClickable(false);
                    activity_hall_ready.setBackground(getResources().getDrawable(R.mipmap.activity_hall_ready_gray));
                } else {
                    //other player
                    activity_hall_ready.setClickable(true);
                    activity_hall_ready.setBackground(getResources().getDrawable(R.mipmap.activity_hall_ready));
                }
            }

            // The user's own seat gets the checked background, and selfPos records it for all
            // later orders.
            if (user.id.equals(um.uPass)) { // self
                selfPos = user.pos;
                playerListView.get(selfPos).headView.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
            }
            playerListView.get(user.pos).headView.setPlayerHead(user.icon);
            // Block flags change only when the block list is non-empty. With an empty list, each
            // user's isBlack stays as it arrived in the room extra.
            if (blackIds != null && blackIds.size() > 0) {
                if (blackIds.contains(user.id)) {
                    user.isBlack = true;
                    playerListView.get(user.pos).headView.isBlack(true);
                } else {
                    user.isBlack = false;
                    playerListView.get(user.pos).headView.isBlack(false);
                }
            }
        }
        // Only single mode reads the seat lock map from the room status.
        if (GameCon.GAME_MODE == GameCon.GAME_SINGLE_MODE) {
            initSeats();
        }
        ghv = GameHallVoiceManager.getInstance(this);
        ghv.addListener(this);
        // Joins voice only after the voice layer reports it is initialised. The channel name is
        // "lrs_" followed by the room id, for example "lrs_123" for room "123".
        if (GameVoiceConstant.hasInit) {
            ghv.login(um.uPass, um.uName, "lrs_" + proom.id);
        }
        // Builds a sync request tagged with the mode's plugin name, the room id and the user's own
        // seat, then sends it straight to the server.
        String syn = null;
        if (GameCon.GAME_MODE == GameCon.GAME_SINGLE_MODE) {
            syn = ProXml.getPluginData("lrs-1", proom.id, "all", GameXml.gameSyn(selfPos + ""));
        } else if (GameCon.GAME_MODE == GameCon.GAME_STAND_MODE) {
            syn = ProXml.getPluginData("lrs-2", proom.id, "all", GameXml.gameSyn(selfPos + ""));
        }
        SendUtils.sendString(sslClient, syn);
    }


    /**
     * readyClick passes "1" to mark the user ready and "0" to cancel.
     */
    private void readyGo(String cmd) {
        hvu.sendOrder(GameXml.prep(selfPos, cmd));
    }

    MessAdapter adapter;

    /**
     * Runs on an EventBus background thread, so it only parses the data and leaves all view work
     * to handHall. The first 12 characters of info.info are dropped before parsing, so a shorter
     * string throws here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void orderInfo(InfoBean info) {
        LogUtil.d("hallac", info.info + ">>>" + info.flag);
        Message msg = Message.obtain();
        String result = info.info.substring(12);
        // Text containing "CDATA" goes through ReadyParser and GameParser and becomes message 0.
        // Anything else goes through CUParser and becomes message 1.
        if (result.contains("CDATA")) {
            result = ReadyParser.readyCheck(result);
            LogUtil.d(TAG, result);
            msg.obj = GameParser.getPre(result);
            msg.what = 0;
        } else {
            msg.obj = CUParser.getGMS(result);
            msg.what = 1;
        }

        handHall.sendMessage(msg);
    }


    private void startGame() {
        hvu.sendOrder(GameXml.startGame(selfPos));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_hall_back:
                // After a leave has started, the back button does nothing.
                if (!isLeave) {
                    leaveRoom();
                }
                break;
            case R.id.activity_hall_help:
                PopHelp ph = new PopHelp(this, backView);
                ph.showPopHelp();
                break;
            case R.id.activity_hall_person:
                GameConfig.getInvitableFriendListByFb(this);
                break;
            case R.id.activity_hall_quit_sheriff:
                // Sends the runExit order built for the user's own seat.
                String order = GameXml.runExit(String.valueOf(selfPos));
                hvu.sendOrder(order);

                break;
            case R.id.activity_hall_left_mic_tv:
                gag();
                break;
            case R.id.activity_hall_right_mic_tv:
                // The end-speak order goes through SendUtils.sendMsg with the room, not through
                // hvu.sendOrder.
                SendUtils.sendMsg(sslClient, proom, GameXml.endSpeak(selfPos));
                break;
            case R.id.activity_hall_ready:
                readyClick();
                break;
            case R.id.activity_hall_keyboard:
                showVoiceLayoutFlag = !showVoiceLayoutFlag;
                showVoiceLayout(showVoiceLayoutFlag);
                break;

            case R.id.activity_hall_input_send:
                String inputS = input_et.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so text made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(inputS)) {
                    BeldelinToastUtil.showMessage(this, getString(R.string.send_no));
                } else {
                    // The message is shown locally before it is sent, and the input is cleared
                    // after it is sent.
                    hvu.gameMessageManager.setSelfMsg(inputS, selfPos, um.uName); //send msg
                    String message = ProXml.getRoomMess(selfPos + "", inputS);
                    String mesStr = ProXml.getPluginMess(proom.id, message);
                    SendUtils.sendString(sslClient, mesStr);
                    input_et.setText("");
                }
                break;
        }
    }

    /**
     * The button's current label serves as its state. "ready" sends 1 and switches to the cancel
     * label, and the cancel label sends 0 and switches back. Any other label, such as the owner's
     * start, begins the game only when enough seats count as ready. For example, with a minimum of
     * 6, the host plus 5 ready players gives 6 and the game starts.
     */
    private void readyClick() {
        if (activity_hall_ready_tv.getText().toString().equals(getString(R.string.ready))) {
            readyGo("1");
            activity_hall_ready_tv.setText(getString(R.string.cancle_ready));
            playerListView.get(selfPos).headView.setHasReady(true);
        } else if (activity_hall_ready_tv.getText().toString().equals(getString(R.string.cancle_ready))) {
            //cancel ready and send msg
            readyGo("0");
            activity_hall_ready_tv.setText(getString(R.string.ready));
            playerListView.get(selfPos).headView.setHasReady(false);
        } else {
            if (getReadyCount() >= GameCon.MIN_PLAYER_COUNT) {
                startGame();
            }
        }
    }

    /**
     * Counts, across every seat view, those whose head view is flagged ready or host, so the host
     * always counts as one.
     */
    int getReadyCount() {
        int count = 0;
        for (int i = 0; i < playerListView.size(); i++) {
            if (hvu.getPlayHeadView(i).isReady || hvu.getPlayHeadView(i).isHost) {
                count++;
            }
        }
        return count;
    }

    boolean allHasReady() {
        int count = 0;
        for (int i = 0; i < playerListView.size(); i++) {
            if (hvu.getPlayHeadView(i).isReady || hvu.getPlayHeadView(i).isHost) {
                count++;
            }
        }
        // Also needs the count to equal the number of room users. For example, 7 users with 6
        // counted gives false even when 6 meets the minimum.
        return count == roomUsers.size() && count >= GameCon.MIN_PLAYER_COUNT ? true : false;
    }

    /**
     * If the left mic label reads speak_block (trimmed, case ignored), sends mute "1" and sets the
     * voice mode to Leader. Otherwise it sends mute "0" and sets the mode to Free.
     * setMicStateLLShow resets the label to speak_block each time the bar appears.
     */
    void gag() {
        if (stop_mic.getText().toString().trim().equalsIgnoreCase(getString(R.string.speak_block))) {
            hvu.sendOrder(GameXml.mute(selfPos, "1"));
            YayaRTV.getInstance().modeSettingReq(RTV.Mode.Leader);
        } else {
            hvu.sendOrder(GameXml.mute(selfPos, "0"));
            YayaRTV.getInstance().modeSettingReq(RTV.Mode.Free);
        }
    }

    /**
     * Changes visibility only when the state differs, and sets the label only when the bar goes
     * from hidden to shown.
     */
    void setMicStateLLShow(boolean show) {
        if (show) {
            if (micStateLL.getVisibility() == View.GONE) {
                micStateLL.setVisibility(View.VISIBLE);
                stop_mic.setText(getString(R.string.speak_block));
            }
        } else {
            if (micStateLL.getVisibility() == View.VISIBLE) {
                micStateLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always drops the mic first. Type 1 hides the footer and shows the youdie bar, type 2 does
     * the reverse, type 3 hides both, and any other value changes no layout.
     */
    void setBottomLayout(int type) {
        ghv.micDown();
        if (type == 1) {
            if (hall_foot.getVisibility() == View.VISIBLE) {
                hall_foot.setVisibility(View.GONE);
            }
            if (hall_youdie.getVisibility() == View.GONE) {
                hall_youdie.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            if (hall_foot.getVisibility() == View.GONE) {
                hall_foot.setVisibility(View.VISIBLE);
            }
            if (hall_youdie.getVisibility() == View.VISIBLE) {
                hall_youdie.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            if (hall_foot.getVisibility() == View.VISIBLE) {
                hall_foot.setVisibility(View.GONE);
            }
            if (hall_youdie.getVisibility() == View.VISIBLE) {
                hall_youdie.setVisibility(View.GONE);
            }
        }
    }

    void setNightDayDesc(int id) {
        // Resource ids of 0 or below are ignored, and the current text is kept.
        if (id > 0) {
            tv_desc.setText(getResources().getString(id));
        }
    }

    void setNightDayDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
    }

    /**
     * Only OK leaves, through startLeave. Cancel just closes the dialog.
     */
    public void leaveRoom() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(getString(R.string.quit_room));
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startLeave();
            }
        });
        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ad.create().show();
    }


    void startLeave() {
        // Unregisters first, so no more server pushes reach orderInfo while the screen is being
        // torn down.
        EventBus.getDefault().unregister(this);
        PreferencesUtils.putBoolean(getApplicationContext(), "isInRoom", false);
        dl.showLoading();
        media.release();
        nMedia.stop();
        isLeave = true;
        leaveUserIds.clear();
        // The leave order is built before proom is cleared, because it needs the room id.
        String leaveOrder = ProXml.leaveRoom(proom.id);
        proom = null;
        bList = null;
        // Writes the now-null room and black list under the same cache keys that onPause fills.
        ACache.get(getApplicationContext()).put("tempRoom", proom);
        ACache.get(getApplicationContext()).put("tempBlack", bList);
        blackIds.clear();
        SendUtils.sendString(sslClient, leaveOrder);
        startActivity(new Intent(this, GameIndexActivity.class).putExtra("user", um));
        finish();
    }

    void showVoiceLayout(boolean show) {
        // true shows the talk bar with the keyboard icon. false shows the text input with the mic
        // icon and requests focus on the edit text before calling ViewUtils.
        if (show) {
            hall_keyboard.setImageResource(R.mipmap.activity_hall_keyboard);
            input_rl.setVisibility(View.GONE);
            say_ll.setVisibility(View.VISIBLE);
            ViewUtils.showKeyBoard(this, true, input_et);
        } else {
            hall_keyboard.setImageResource(R.mipmap.mic_c);
            say_ll.setVisibility(View.GONE);
            input_rl.setVisibility(View.VISIBLE);
            input_et.setFocusable(true);
            input_et.requestFocus();
            ViewUtils.showKeyBoard(this, false, input_et);
        }
    }

    protected BroadcastReceiver myReceiver = new BroadcastReceiver() {

        // Kept in a field so that a later "network available" event can dismiss the dialog shown
        // for the drop.
        protected AlertDialog ad;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // 获得网络连接服务
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // When a network is active again, the offline dialog is dismissed if it is
                // showing, and the room is reloaded from the Intent. The per-type branches below
                // do nothing.
                if (netInfo != null && netInfo.isAvailable()) {
                    if (ad != null) {
                        if (ad.isShowing()) {
                            ad.dismiss();
                        }
                    }
                    // The network is back and the screen stays in the room the drop cleared.
                    proom = (PlayRoom) getIntent().getSerializableExtra("room");
                    String name = netInfo.getTypeName();

                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        //WIFI
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {

                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //3g
                    }
                } else {
                    // 网络断开
                    proom = null;
                    ACache.get(context.getApplicationContext()).put("tempRoom", proom);
                    ad = new AlertDialog.Builder(context)
                            .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent;
                                    // Above API 10 the settings screen opens through
                                    // ACTION_WIRELESS_SETTINGS. Older releases use an explicit
                                    // settings component with ACTION_VIEW. Either way this screen
                                    // then finishes.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                        intent = new Intent(
                                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                    } else {
                                        intent = new Intent();
                                        ComponentName component = new ComponentName(
                                                "com.android.settings",
                                                "com.android.settings.WirelessSettings");
                                        intent.setComponent(component);
                                        intent.setAction("android.intent.action.VIEW");
                                    }
                                    context.startActivity(intent);
                                    finish();
                                }
                            })

                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // Cancel returns to the game index with the current user and
                                    // closes this screen.
                                    startActivity(new Intent(context, GameIndexActivity.class).putExtra("user", um));
                                    finish();
                                }
                            }).create();
                    ad.setMessage("please check your network");
                    // The dialog is not shown over a window that is finishing.
                    if (!isFinishing()) {
                        ad.show();
                    }
                }
            }
        }
    };
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("main,life", "pause");
        // While the game has not started, the room and black list are cached and "isInRoom" is set
        // to true each time the screen pauses.
        if (!gameStart) {
            LogUtil.d("old", "start");
            ACache.get(getApplicationContext()).put("tempRoom", proom);
            ACache.get(getApplicationContext()).put("tempBlack", bList);
            PreferencesUtils.putBoolean(getApplicationContext(), "isInRoom", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes voice playback each time the screen returns to the foreground.
        ghv.resumePlay();
    }

    private void flashSingleView() {
        if (playerListView != null && playerListView.size() > 0)
            for (int i = 0; i < playerListView.size(); i++) {
                playerListView.get(i).headView.flashView(true);
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("main,life", "destory");
        // Unregisters only when no leave path has set isLeave, since startLeave and toIndex both
        // set it while unregistering.
        if (!isLeave) {
            EventBus.getDefault().unregister(this);
        }
        // Matches the registerReceiver call in initView. It also logs out of voice.
        unregisterReceiver(myReceiver);
        ghv.logout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("main,life", "stop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave dialog and consumes the key. After a leave has started it returns
        // false, so the key is not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLeave) {
                return false;
            } else {
                leaveRoom();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Hold-to-talk. Pressing raises the mic unless a mic limit is active, in which case a
        // toast explains it.
        if (view == hall_say) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (GameVoiceConstant.hasMicLimit) {
                        BeldelinToastUtil.showMessage(this, getString(R.string.you_block));
                    } else {
                        lastTime = System.currentTimeMillis();
                        bitMic.setText(getString(R.string.release));
                        ghv.micUp();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release the mic is dropped at once. If DateUtils.needDelayExe(lastTime)
                    // is true, another micDown also runs 500 ms later on the main thread.
                    if (DateUtils.needDelayExe(lastTime)) {
                        handHall.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ghv.micDown();
                            }
                        }, 500);
                    } else {
                        ghv.micDown();
                    }
                    ghv.micDown();
                    bitMic.setText(getString(R.string.hold));
                    break;

                default:
                    break;
            }
        }

        // Returns true for every event. Consuming ACTION_DOWN is what makes the view receive the
        // matching ACTION_UP.
        return true;
    }

    /**
     * Reads a seat map from proom.status and locks each seat from 0 to 8 whose value is false,
     * counting it in lockedRoomNum. An empty status leaves every seat as it is.
     */
    private void initSeats() {
        if (!TextUtils.isEmpty(proom.status)) {
            HashMap<Integer, Boolean> sMap = GameXml.getLockMap(proom.status);
            for (int i = 0; i < 9; i++) {
                if (!sMap.get(i)) {
                    playerListView.get(i).headView.setBackGround(PlayerHeadView.TYPE_LOCKED);
                    lockedRoomNum++;
                    Log.d("main,s", "" + String.valueOf(sMap.get(i)));
                }
            }
        }
    }

    /**
     * Returns the "uid" field of the JSON text. If parsing fails or the key is missing, it logs
     * the error and returns the empty string.
     */
    private String getUserId(String userInfo) {
        String uid = "";
        try {
            uid = new JSONObject(userInfo).getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * The last speaker's seat and notify type, written by onMicStateChangeNotify and read by
     * onPlayVolumeNotify to decide which seat shows playback volume. -1 means no known speaker.
     */
    private int userP = -1;
    private int notifyType = -1;

    @Override
    public void onMicStateChangeNotify(final String troopsId, final long fenberixId, final String userInfo, final int type) {
        super.onMicStateChangeNotify(troopsId, fenberixId, userInfo, type);
        // Runs 100 ms later on the main thread. A known user's seat gets state 1 for type 1 and
        // state 3 for any other type. An unknown uid resets userP to -1 and calls the update with
        // (0, -1). Any exception is caught and printed.
        handHall.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    PlayRoom.User u = hvu.getUser(getUserId(userInfo));
                    userP = -1;
                    if (u != null) {
                        userP = u.pos;
                        notifyType = type;
                        if (type == 0) {
                            hvu.setHeadViewSpeakStateFree(3, u.pos);
                        } else if (type == 1) {
                            hvu.setHeadViewSpeakStateFree(1, u.pos);
                        } else {
                            hvu.setHeadViewSpeakStateFree(3, u.pos);
                        }
                    } else {
                        hvu.setHeadViewSpeakStateFree(0, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    @Override
    public void onRecordVolumeNotify(final float volume, float level) {
        super.onRecordVolumeNotify(volume, level);
        LogUtil.d(TAG, "onRecordVolumeNotify=>" + volume + "   " + level);
        // Shows the recording volume on the user's own seat and on the central voice indicator,
        // posted to the main thread.
        if (selfPos >= 0) {
            handHall.post(new Runnable() {
                @Override
                public void run() {
                    hvu.setHeadViewSpeakStateFreeA(selfPos, volume);
                    hvu.setMainVoiceA(volume);
                }
            });
        }

    }

    @Override
    public void onPlayVolumeNotify(final float volume, float level) {
        super.onPlayVolumeNotify(volume, level);
        LogUtil.d(TAG, "onPlayVolumeNotify=>" + volume + "   " + level);
        // userP and notifyType hold whatever the latest mic-state notice set. With type 1 the seat
        // shows the live volume, with other types it shows state 3, and with no known speaker the
        // update is called with (0, -1).
        if (userP >= 0) {
            if (notifyType == 1) {
                handHall.post(new Runnable() {
                    @Override
                    public void run() {
                        hvu.setHeadViewSpeakStateFreeA(userP, volume);
                    }
                });
            } else {
                handHall.post(new Runnable() {
                    @Override
                    public void run() {
                        hvu.setHeadViewSpeakStateFree(3, userP);
                    }
                });

            }
        } else {
            handHall.post(new Runnable() {
                @Override
                public void run() {
                    hvu.setHeadViewSpeakStateFree(0, -1);
                }
            });
        }
    }


    @Override
    public void onMicResp(final long resultCode, String message, final String state) {
        super.onMicResp(resultCode, message, state);
        // Acts only on result code 0, after 100 ms. State "1" marks the user's own seat 1 and sets
        // the main indicator to 0. State "0" or any other value marks it 3 and sets the indicator
        // to -1.
        handHall.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    if (state.equals("0")) {
                        hvu.setHeadViewSpeakStateFree(3, selfPos);
                        hvu.setMainVoiceA(-1);
                    } else if (state.equals("1")) {
                        hvu.setHeadViewSpeakStateFree(1, selfPos);
                        hvu.setMainVoiceA(0);
                    } else {
                        hvu.setHeadViewSpeakStateFree(3, selfPos);
                        hvu.setMainVoiceA(-1);
                    }
                }

            }
        }, 100);
    }


    @Override
    public void audioRecordUnavailableNotify(int code, String message) {
        // Falls back to a fixed message when the voice layer sends none, then resets the user's
        // own seat and indicator after 500 ms.
        BeldelinToastUtil.showMessage(this, TextUtils.isEmpty(message) ? " audio Record Unavailable" : message);
        handHall.postDelayed(new Runnable() {
            @Override
            public void run() {
                hvu.setHeadViewSpeakStateFree(3, selfPos);
                hvu.setMainVoiceA(-1);
            }
        }, 500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only once, on the first focus gain with a non-empty block list. Waiting for focus
        // means the window is attached before the popups are anchored to backView.
        if (hasFocus && popBlack) {
            getInBlackList();
            popBlack = false;
        }
    }

    /**
     * Opens one popup for each room user whose id is in blackIds, tied to that user's seat view.
     */
    private void getInBlackList() {
        for (PlayRoom.User u : roomUsers) {
            if (blackIds != null && blackIds.contains(u.id)) {
                LogUtil.d(TAG, u.id + ">>" + blackIds.toString());
                PopInBlackList popInBlackList = new PopInBlackList(this, u, proom.id, this, playerListView.get(u.pos).headView);
                popInBlackList.showPopInBlackList(backView);
            }
        }
    }

    /**
     * Leaves without sending a leave order. It unregisters only if still registered, and hides the
     * loading view if it is showing, otherwise shows it.
     */
    protected void toIndex() {
        PreferencesUtils.putBoolean(getApplicationContext(), "isInRoom", false);
        isLeave = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dl.isShowing()) {
            dl.hiddenLoading();
        } else {
            dl.showLoading();
        }
        blackIds.clear();
        leaveUserIds.clear();
        startActivity(new Intent(this, GameIndexActivity.class).putExtra("user", um));
        finish();
    }

    @Override
    public void callResult(int flag, String result) {
        Message msg = Message.obtain();
        if (flag == 1) {
            if (result != null) {
                Log.d("main,ac", result);
            }
            ActivityUrl au = ActivityParser.getVisit(result);
            msg.what = 900;
            msg.obj = au;
            handHall.sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reConnect(ConnectStatus cs) {
        // Runs on the main thread. A non-null status with isConnect true shows the "server
        // disconnect" toast and returns to the index.
        if (cs != null && cs.isConnect) {
            BeldelinToastUtil.showMessage(this, "server disconnect");
            toIndex();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent, so the network receiver's later reload of the "room" extra
        // reads the newest one.
        setIntent(intent);
    }
}
