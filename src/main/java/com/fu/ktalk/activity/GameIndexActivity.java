/*
 * Hosts the main lobby: a pager holding friends, game and invite fragments with a tab bar, plus
 * reactions to server replies that arrive as EventBus events. onCreate registers for events, binds
 * views, then initData builds the pages, selects the game page and sends a blacklist request.
 * receiveInfo runs off the main thread and dispatches on the reply's flag. A successful room-join
 * reply (flag 10) is posted as message 20 to handIndex, which opens HallActivity with the room,
 * user and blacklist. Message 100 drives a one-second countdown that falls back to LoadingActivity
 * if no room arrives, and a reconnect sets flag 511 so its reply dismisses the status view.
 */
package com.fu.ktalk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.fu.ktalk.R;
import com.fu.ktalk.activity.fragment.BuddyFragment;
import com.fu.ktalk.activity.fragment.GameFragment;
import com.fu.ktalk.activity.fragment.InviteFragment;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.activity.popwindow.PopInputPwd;
import com.fu.ktalk.adapter.MyFragmentPagerAdapter;
import com.fu.ktalk.chatpars.ChatInfo;
import com.fu.ktalk.model.BlackInfo;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.LoginVerifyResult;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.modeparser.CUParser;
import com.fu.ktalk.model.modeparser.XmlRoomParser;
import com.fu.ktalk.service.ConnectStatus;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.AppManager;
import com.fu.ktalk.utils.DialogUtils;
import com.fu.ktalk.utils.ExitUtils;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.viewes.NoPreloadViewPager;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameIndexActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab ids; they double as the pager page indexes built in initData.
	 */
	private static final int FRIENDS = 0;
	private static final int GAME = 1;
	private static final int INVITE = 2;

	private ArrayList<Fragment> listF=new ArrayList<Fragment>();
	private LoginVerifyResult lr;
	public DialogUtils du;
	private RelativeLayout inviteLayout;
	private RelativeLayout friendsLayout;
	private TextView friendsText;
	private ImageView header;
	private TextView easy;
	private TextView norm;
	private TextView craz;
	private TextView lv;
	private TextView playName;
	private TextView idNum;
	private TextView exp;
	public NoPreloadViewPager gamePager;
	private ImageView gameImage;
	private ImageView friendsImage;
	private ImageView inviteImage;
	private boolean loginFlag;
	private GameFragment gf;
	private TextView inviteText;
	private boolean isJoin = false;
	private PlayRoom prom;
	/**
	 * Room from the latest join reply; once it is non-null the message 100 countdown stops
	 * rescheduling itself.
	 */
	public PlayRoom proom;
	/**
	 * Passed to PopInputPwd when a join reply reports error 0x50e.
	 */
	public static String searchId;
	/**
	 * Tracks whether the facebook sub-list in the invite dialog is shown; reset when that dialog
	 * is dismissed.
	 */
	private boolean visibility_Flag = false;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private LinearLayout fbList;
	private LinearLayout fbInvite;
	private LinearLayout fbShare;
	private LinearLayout msgList;
	private Dialog dialog;
	/**
	 * Remaining ticks of the one-second join countdown; reset to 30 only when it runs out.
	 */
	private int timeOut = 30;
	/**
	 * Starts at 1; confirming the exit dialog raises it to 2, and the next back press then exits
	 * the app.
	 */
	private int exitTime = 1;
	private UserModel um;

	CallbackManager callbackManager;
	ShareDialog shareDialog;
	/**
	 * Blacklist parsed from the flag 110 reply; null until that reply arrives, and passed as is to
	 * HallActivity.
	 */
	private ArrayList<BlackInfo> bis = null;

	@Override
	public int getLayoutId() {
		return R.layout.game_index;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Registered before initData sends the blacklist request, so its reply can reach
		// receiveInfo.
		EventBus.getDefault().register(this);
		initView();

		BeldelinProxy.getInstance().init(GameIndexActivity.this, new Beldelin.initCallback() {
			@Override
			public void onComplete(int i, Object o) {

			}
		});

		initData();
		// A link lost while no lobby was open (in a room) is still pending: reconnect now.
		ConnectStatus lost = EventBus.getDefault().getStickyEvent(ConnectStatus.class);
		if (lost != null) {
			reConnect(lost);
		}
	}

	private void initData() {
		PlayRoom tempR = null;
		try {
			// Stores null under "tempRoom" to clear any cached room; a failure is only logged.
			ACache.get(getApplicationContext()).put("tempRoom", tempR);
		}catch (Exception e){
			LogUtil.d("acache","not fileExits");
		}
		// um comes from the intent in initView, so initView must run before this.
		gf=GameFragment.getGameInstance(um);
		// Page order must match the tab constants: index 0 is FRIENDS (BuddyFragment), index 1 is
		// GAME (GameFragment), index 2 is INVITE (InviteFragment).
		listF.add(BuddyFragment.getBuddyInstance(um));
		listF.add(gf);
		listF.add(InviteFragment.getInviteInstance());
		gamePager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), listF));


		gamePager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setChoiceItem(position);
			}
		});

		setChoiceItem(GAME);

		du = new DialogUtils(this);
		requestBlackList();
	}

	private ExitUtils exit;
	public void initView() {
		// Redirects to the email login screen and closes this screen when the app is marked as
		// logged out.
		if (App.isLogOut) {
			startActivity(new Intent(this, Login_EmailActivity.class));
			finish();
		}

		// User model from the launching intent; it is handed to the fragments, to reLogin and to
		// the next activities.
		um = (UserModel) getIntent().getSerializableExtra("user");

		gamePager = (NoPreloadViewPager) findId(R.id.gameViewPager);
		gameImage = (ImageView) findId(R.id.first_image);
		friendsImage = (ImageView) findId(R.id.second_image);
		inviteImage = (ImageView) findId(R.id.third_image);
		friendsText = (TextView) findId(R.id.second_text);
		inviteText = (TextView) findId(R.id.third_text);
		friendsLayout = (RelativeLayout) findId(R.id.second_layout);
		inviteLayout = (RelativeLayout) findId(R.id.third_layout);


		gameImage.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);

		// Selector drawables switch icons by the selected state that setChoiceItem sets.
		gameImage.setImageResource(R.drawable.tab_first_selector);
		friendsImage.setImageResource(R.drawable.tab_second_selector);
		inviteImage.setImageResource(R.drawable.tab_third_selector);

		exit = new ExitUtils();
	}

	private void requestBlackList(){
		String order = ProXml.getGameBlack();
		// The flag is set before sending; the case 110 branch of receiveInfo handles the blacklist
		// reply.
		sslClient.setReadFlag(110);
		SendUtils.sendString(sslClient,order);
	}



	/**
	 * Deselects every tab and makes the friends and invite tabs clickable again with black text.
	 */
	private void clearChoice() {
		gameImage.setSelected(false);
		setTabState(friendsImage, friendsText, friendsLayout, false, true, Color.BLACK);
		setTabState(inviteImage, inviteText, inviteLayout, false, true, Color.BLACK);
	}

	/**
	 * Sets the tab's selected state, text colour and clickability. The active tab is made non-clickable so
	 * tapping it again does nothing.
	 */
	private void setTabState(ImageView iv, TextView tv, RelativeLayout rl, boolean selected, boolean clickable, int color) {
		iv.setSelected(selected);
		tv.setTextColor(color);
		rl.setClickable(clickable);
	}
	/**
	 * Clears all tabs first so only one shows as selected. Example: FRIENDS makes the friends tab
	 * white and non-clickable, then shows page 0. The game tab only toggles its image, so it stays
	 * clickable.
	 */
	private void setChoiceItem(int item) {
		clearChoice();
		switch (item) {
		case FRIENDS:
			setTabState(friendsImage, friendsText, friendsLayout, true, false, Color.WHITE);
			gamePager.setCurrentItem(0);
			break;
		case GAME:
			gameImage.setSelected(true);
			gamePager.setCurrentItem(1);
			break;
		case INVITE:
			setTabState(inviteImage, inviteText, inviteLayout, true, false, Color.WHITE);
			gamePager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the tab bar and the invite dialog's buttons; the dialog ids get this listener
		// only in showDialogInviteShare.
		switch (v.getId()) {
		case R.id.facebook_invite_share :
			// Toggles the facebook sub-list, sliding it in or out.
			if (visibility_Flag) {
				fbList.startAnimation(mHiddenAction);
				fbList.setVisibility(View.INVISIBLE);
				visibility_Flag = false;
			} else {
				fbList.startAnimation(mShowAction);
				fbList.setVisibility(View.VISIBLE);
				visibility_Flag = true;
			}
			break;
		case R.id.fb_invite :
			GameConfig.getInvitableFriendListByFb(this);
			disMissDialog();
			break;
			case R.id.fb_share :
				disMissDialog();
				GameConfig.getShare(this);
				break;
		case R.id.second_layout :
			setChoiceItem(FRIENDS);
			break;
		// The invite tab opens the bottom dialog instead of switching pages, so in this class the
		// INVITE page is reached only by swiping the pager.
		case R.id.third_layout :
			showDialogInviteShare();
			break;
		case R.id.first_image :
			setChoiceItem(GAME);
			break;
		}
	}



	/**
	 * Runs on a background thread, so UI work is posted with runOnUiThread; info.flag matches the
	 * read flag set before the request was sent.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void receiveInfo(InfoBean info) {
		Log.d("game_index", info.info + ">>>>" + info.flag);
		String txt=info.info;
		String order="";

		switch (info.flag) {

		case 10:
			// Join failed: stop the countdown, hide loading, then report by error code.
			if (txt.contains("error")) {
				handIndex.removeMessages(100);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dl.hiddenLoading();
					}
				});

				// Drops a fixed 12-character prefix before parsing; a shorter reply makes
				// substring throw.
				String[] code = CUParser.getError(txt.substring(12));
				if (code[0].equals("0x501")) {
					BeldelinToastUtil.showMessage(GameIndexActivity.this,getString(R.string.room_no));
				} else if (code[0].equalsIgnoreCase("0x50e")) {
					// The first 0x50e reply (count 1) shows the password popup; the second (count
					// 2) shows a toast and resets the count to 0.
					inPutPwdCount++;
					if (inPutPwdCount < 2) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PopInputPwd popInputPwd = new PopInputPwd(GameIndexActivity.this,sslClient,searchId);
								popInputPwd.showInputPwd(gameImage);
							}
						});
					} else if (inPutPwdCount == 2) {
						BeldelinToastUtil.showMessage(GameIndexActivity.this,getString(R.string.pwd_error));
						inPutPwdCount = 0;
					}
				} else if (code[0].equals("0x507")) {
					BeldelinToastUtil.showMessage(GameIndexActivity.this,getString(R.string.room_full));
				} else if (code[0].equals("0x50d")) {
					BeldelinToastUtil.showMessage(GameIndexActivity.this,getString(R.string.game_ing));
				} else if (code[0].equals("0x511")) {
					BeldelinToastUtil.showMessage(GameIndexActivity.this,getString(R.string.room_no));
				} else if (code[0].equals("0x515") || code[0].equals("0x516")) {
					BeldelinToastUtil.showMessage(GameIndexActivity.this,"Grade is not enough!");
				}
			} else {
				// Join succeeded: the parsed room goes to handIndex as message 20, because the
				// follow-up starts an activity from the main thread.
				isJoin = true;
				PlayRoom prm = XmlRoomParser.getTORoomInfo(txt.substring(12));
				Message message = Message.obtain();
				message.obj = prm;
				message.what = 20;
				handIndex.sendMessage(message);
			}
			break;

			case 110:
					if (!txt.contains("error")) {
						if(txt.contains("getblacks")){
							// The blacklist is replaced only by a non-error reply containing
							// "getblacks"; otherwise the previous value stays.
							this.bis = (ArrayList<BlackInfo>) CUParser.getBlacks(txt.substring(12));
						}
					}
				break;

			case 511:
			// Reply to the reLogin sent in reConnect; dismisses the "connecting..." status.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					svp.dismiss();
				}
			});
					break;

		}
		if (!order.equals("")){
			SendUtils.sendString(sslClient,order);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops pending 20 and 100 messages so the handler cannot start activities after this
		// screen is destroyed.
		proom=null;
		handIndex.removeMessages(20);
		handIndex.removeMessages(100);
	}
	public Handler handIndex = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Opens the hall only when the room and its parentid are both non-null; otherwise
			// loading stays and any countdown continues.
			if (msg.what == 20) {
				proom = (PlayRoom) msg.obj;
				if (proom != null) {
					handIndex.removeMessages(100);
					if (proom.parentid != null) {
						dl.hiddenLoading();
						startActivity(new Intent(GameIndexActivity.this,
								HallActivity.class).putExtra("room", proom).putExtra("user_self",um).putExtra("black",bis));
						finish();
					}
				}
			} else if (msg.what == 100) {
				// Each tick decrements and reschedules one second later, so from 30 it gives up
				// after about 30 seconds, shows "timeout" and returns to LoadingActivity.
				if (proom == null) {
					if (timeOut > 0) {
						timeOut -= 1;
						handIndex.sendEmptyMessageDelayed(100, 1000);
					} else {
						handIndex.removeMessages(100);
						timeOut = 30;
						dl.hiddenLoading();
						BeldelinToastUtil.showMessage(GameIndexActivity.this,"timeout");
						startActivity(new Intent(GameIndexActivity.this,
								LoadingActivity.class).putExtra("user",um));
						finish();
					}
				}

			}
		}
	};

	/**
	 * Counts password-required replies; reset after the second one.
	 */
	private int inPutPwdCount = 0;

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d("game_index","start");
	}

	/**
	 * Builds a full-width bottom dialog: y set to the display height pushes it to the bottom edge.
	 * Its buttons route to this activity's onClick.
	 */
	public void showDialogInviteShare() {
		View view = getLayoutInflater().inflate(R.layout.dialog_invite_share, null);
		dialog = new Dialog(this);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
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

		// Show slides the list up from one own height below; hide reverses it; each takes one
		// second.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(1000);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(1000);

		// Resets the flag so the next dialog starts with its list hidden and the toggle in step.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				visibility_Flag = false;
			}
		});

	}
	/**
	 * Does nothing when no dialog was created or it is already closed.
	 */
	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	@Override
	public void onBackPressed() {
		// Cancel leaves exitTime at 1, so the confirm dialog shows again on the next press.
		if(exitTime == 2){
			AppManager.getAppManager().AppExit(GameIndexActivity.this);
		}else {
			pressAgainExit();
		}
	}

	private void pressAgainExit() {
		AlertDialog ade = new AlertDialog.Builder(this).setMessage("Are you sure you want to leave the game?").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				exitTime += 1;
				dialogInterface.dismiss();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).create();

		// Not shown while the activity is finishing, since a dialog needs a live window.
		if (!isFinishing()) {
			ade.show();
		}
	}

	/**
	 * Also called directly from onCreate with the sticky event. Acts only when isConnect is true:
	 * shows the status, sets read flag 511 so the reply reaches case 511, then logs in again.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void reConnect(ConnectStatus cs){
		if(cs != null) {
			if (cs.isConnect) {
				LogUtil.d("sslclient", "" + sslClient.isNeedConn());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						svp.showWithStatus("connecting...");
					}
				});
				sslClient.setReadFlag(511);
				sslClient.reLogin(um);
			}
		}
	}

	/**
	 * Chat events are only logged here.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void getChatInfo(ChatInfo ci){
		if(ci != null){
			LogUtil.d("chat",ci.info + ">>>" + ci.flag);
		}
	}
}
