/*
 * Drives the game lobby tab: it fills the profile header from the UserModel passed in its
 * arguments, orders and locks the game-mode tiles by the user's grade against thresholds taken
 * from a cached plugin list, and turns tile clicks into join requests sent over App.sslClient or
 * into popups. It also requests notices through MOK, and callResult hands each parsed result to a
 * Handler as a message. That handler runs a marquee that shows one notice at a time and moves to
 * the next on a timer. The marquee state (list, horseNum, isNote, scrollAnimation) is shared by
 * the handler, startScroll, stopScroll and the lifecycle methods. onActivityCreated must run
 * before any of them, since it creates the views they touch.
 */
package com.fu.ktalk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fu.ktalk.R;
import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.activity.GetActivity;
import com.fu.ktalk.activity.NoticeActivity;
import com.fu.ktalk.activity.ProfileEditActivity;
import com.fu.ktalk.activity.SettingActivity;
import com.fu.ktalk.activity.popwindow.PopAction;
import com.fu.ktalk.activity.popwindow.PopCreateRoom;
import com.fu.ktalk.activity.popwindow.PopHelp;
import com.fu.ktalk.activity.popwindow.PopSearchRoom;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.gamemodel.ActivityUrl;
import com.fu.ktalk.model.gamemodel.GameNotices;
import com.fu.ktalk.model.gamemodel.GamePlugin;
import com.fu.ktalk.model.modeparser.ActivityParser;
import com.fu.ktalk.model.modeparser.NoticeParser;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.DateUtils;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.PhotoUtils;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.viewes.MOK;
import com.fu.ktalk.viewes.Scroll2TextView;

import java.util.ArrayList;
import java.util.Date;

public class GameFragment extends Fragment implements View.OnClickListener, MOK.CallResponse {
	private String filePath;                       //上传图片路径
	private RelativeLayout create, easy, normal, query, help;
	private Handler handlerIndex;
	private UserModel um;
	private Client sslClient;
	private ImageView header, game_icon2, game_icon3, lockNormal, lockMafia;
	private TextView playName, idNum, exp;
	private TextView lv;
	private FrameLayout scrollFramelayout;          //跑马灯布局
	private TextView scrollText, scrollClick;       //跑马灯文字,跑马灯点击事件
	private String scrollMessage;                   //跑马灯信息
	private TranslateAnimation scrollAnimation;     //跑马灯动画
	private Animation tsl = null;
	private int isConnect = 0;
	/**
	 * Index into list of the notice the marquee is on; startScroll reads it and message 2 advances
	 * it, wrapping from the last index back to 0.
	 */
	private int horseNum = 0;
	private Scroll2TextView st;
	/**
	 * Set once a notice inside its time window has been shown; after that, a notice outside its
	 * window is skipped straight to the next one instead of stopping the marquee.
	 */
	private boolean isNote = false;
	private LinearLayout hcs, standard, mafia;
	private LinearLayout level;
	private View alpha;
	private View hcsView, standardView, mafiaView;
	/**
	 * Plugin entries for the "lrs-1" and "lrs-2" modes, left null when no plugin list is cached or
	 * the cached list is empty.
	 */
	private GamePlugin.Pluginame easyPlugin = null;
	private GamePlugin.Pluginame standPlugin = null;
	private View rootView;
	private Window window;
	private ScrollView scrollView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is kept in rootView because the views are looked up in onActivityCreated and it
		// also anchors the action popup.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取个人信息
		um = (UserModel) getArguments().getSerializable("user");
		sslClient = ((GameIndexActivity) getActivity()).sslClient;
//		判断是否有插件列表；
		if (ACache.get(getActivity().getApplicationContext()).getAsObject("plugin") != null) {
			GamePlugin plugin = (GamePlugin) ACache.get(getActivity().getApplicationContext()).getAsObject("plugin");
			if (plugin.plugins.size() > 0) {
				easyPlugin = GameCon.getGameMode(plugin, "lrs-1");
				standPlugin = GameCon.getGameMode(plugin, "lrs-2");
			}
		}
		if (standPlugin != null) {
			GameCon.stand_join_grade = standPlugin.joinGrade;
			GameCon.stand_create_grade = standPlugin.createGrade;
		}
		if (easyPlugin != null) {
			GameCon.easy_create_grade = easyPlugin.createGrade;
			GameCon.easy_join_grade = easyPlugin.joinGrade;
		}
		window = getActivity().getWindow();
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		RelativeLayout gold = (RelativeLayout) rootView.findViewById(R.id.fragment_game_gold);
		gold.setOnClickListener(this);
		hcs = (LinearLayout) rootView.findViewById(R.id.fragment_game_hcs);
		standard = (LinearLayout) rootView.findViewById(R.id.fragment_game_standard);
		mafia = (LinearLayout) rootView.findViewById(R.id.fragment_game_crazy);
		hcsView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_game_hcs, null);
		hcsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		standardView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_game_standard, null);
		mafiaView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_game_mafia, null);
		mafia.addView(mafiaView);
		//非测试模式且等级不足时，简单模式放在前面
		if (!App.debugMode && (um.grade < GameCon.stand_join_grade)) {
			hcs.addView(hcsView);
			standard.addView(standardView);
		} else {
			// Otherwise the standard view takes the first slot and the easy view the second, so
			// the two views only swap containers.
			hcs.addView(standardView);
			standard.addView(hcsView);
		}

		level = (LinearLayout) rootView.findViewById(R.id.fragment_game_level);
		alpha = rootView.findViewById(R.id.fragment_game_alpha);
		// The level banner and the alpha overlay over the standard tile stay visible only while
		// that tile is locked; a click on the overlay just plays the lock animation.
		if (App.debugMode || um.grade >= GameCon.stand_join_grade) {
			level.setVisibility(View.GONE);
			alpha.setVisibility(View.GONE);
		}
		normal = (RelativeLayout) rootView.findViewById(R.id.fragment_game_normal);
		easy = (RelativeLayout) rootView.findViewById(R.id.fragment_game_easy);
		create = (RelativeLayout) rootView.findViewById(R.id.fragment_game_create_room);
		query = (RelativeLayout) rootView.findViewById(R.id.fragment_game_search_room);
		help = (RelativeLayout) rootView.findViewById(R.id.fragment_game_help);
		header = (ImageView) rootView.findViewById(R.id.fragment_game_header);
		playName = (TextView) rootView.findViewById(R.id.fragment_game_playName);
		idNum = (TextView) rootView.findViewById(R.id.fragment_game_id);
		lv = (TextView) rootView.findViewById(R.id.fragment_game_lv);
		lv.setText("LV.1");
		exp = (TextView) rootView.findViewById(R.id.fragment_game_exp);
		exp.setText("EXP:0");
		RelativeLayout prof = (RelativeLayout) rootView.findViewById(R.id.fragment_game_profile);
		ImageView ivSet = (ImageView) rootView.findViewById(R.id.fragment_game_setting);
		lockNormal = (ImageView) rootView.findViewById(R.id.fragment_game_normal_lock);
		lockMafia = (ImageView) rootView.findViewById(R.id.fragment_game_crazy_lock);
		ivSet.setOnClickListener(this);
		prof.setOnClickListener(this);
		create.setOnClickListener(this);
		easy.setOnClickListener(this);
		query.setOnClickListener(this);
		help.setOnClickListener(this);
		// The host's handler receives message 100 whenever a mode is joined from this tab.
		handlerIndex = ((GameIndexActivity) getActivity()).handIndex;
		standard.setOnClickListener(this);
		normal.setOnClickListener(this);
		mafia.setOnClickListener(this);
		alpha.setOnClickListener(this);
		//获取跑马灯动画
		scrollAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.scroll_textview);
		scrollFramelayout = (FrameLayout) rootView.findViewById(R.id.scroll_framelayout);
		scrollText = (TextView) rootView.findViewById(R.id.scroll_tv_light);
		scrollClick = (TextView) rootView.findViewById(R.id.scroll_tv_click);
		scrollClick.setOnClickListener(this);
		// initSelf overwrites the LV.1 and EXP:0 placeholders set above when the model holds
		// values.
		if (um != null) {
			initSelf();
		}
		// Registers for MOK results before the notice request, so that request's reply reaches
		// callResult with flag 0.
		MOK.getOKH().setOnResponse(this);
		MOK.getOKH().asyResult(GameConfig.notice, 0);
	}

	private void initSelf() {
		// The ID line shows uPass, and only when a name is present.
		if (um.uName != null) {
			String idText = "ID:" + um.uPass;
			playName.setText(um.uName);
			idNum.setText(idText);
		}
		if (um.icon != null) {
			Glide.with(this).load(um.icon).transform(new PhotoUtils.CircleTransform(getActivity())).into(header);
		}
		// A grade of 0 leaves the LV.1 placeholder in place.
		if (um.grade != 0) {
			String lvNum = "LV:" + um.grade;
			lv.setText(lvNum);
		}
		// A stored "lv" preference wins over the model grade because it is applied last; for
		// example, grade 5 with a stored "7" shows LV:7.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(getActivity().getApplicationContext(), "lv"))) {
			lv.setText("LV:" + PreferencesUtils.getString(getActivity().getApplicationContext(), "lv"));
		}
		if (!TextUtils.isEmpty(um.exp)) {
			exp.setText(um.exp);
		}
		// Likewise a stored "exp" replaces um.exp, this time with an EXP: prefix that the model
		// value is shown without.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(getActivity().getApplicationContext(), "exp"))) {
			exp.setText("EXP:" + PreferencesUtils.getString(getActivity().getApplicationContext(), "exp"));
		}

	}

	@Override
	public void onClick(View view) {
		// Only the two join cases put XML in sbr; every branch that does not return reaches the
		// send at the end.
		String sbr = "";
		switch (view.getId()) {
			case R.id.fragment_game_setting:
				getActivity().startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("user", um));
				// The host activity is finished right after the settings screen is started.
				getActivity().finish();
				break;
			case R.id.fragment_game_profile:
				Intent intentProfile = new Intent(getActivity(), ProfileEditActivity.class);
				intentProfile.putExtra("profile", um);
				intentProfile.putExtra("filePath", filePath);
				// Request code 100; the reply is handled in onActivityResult, which acts only on
				// result code 101, and filePath from an earlier edit is passed back in.
				startActivityForResult(intentProfile, 100);
				break;
			case R.id.scroll_tv_click:
				if (list != null && list.size() > 0) {
					// Opens the link of the notice the marquee is currently on.
					getActivity().startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("url", list.get(horseNum).link));
				}
				break;
			//进入简单模式
			case R.id.fragment_game_easy:
				// Posts message 100 to the host's handler and shows its loading view before the
				// join XML for lrs-1 is sent at the end of the method.
				handlerIndex.sendEmptyMessage(100);
				((GameIndexActivity) getActivity()).dl.showLoading();
				sbr = ProXml.getJoinXml("lrs-1", "189");
				App.sslClient.setReadFlag(10);
				break;
			//疯狂模式
			case R.id.fragment_game_crazy:
				// The crazy-mode tile has no join action; a click only plays the heartbeat
				// animation on its lock icon.
				com.fu.ktalk.utils.AnimationUtils.playHeartBeatAnimation(lockMafia);
				break;
			//帮助
			case R.id.fragment_game_help:
				PopHelp popHelp = new PopHelp(getActivity(), scrollView);
				popHelp.showPopHelp();
				break;
			//创建房间
			case R.id.fragment_game_create_room:
				// Below GameConfig.Create_Easy the toast is shown and return skips the send at the
				// end of the method.
				if (um.grade < GameConfig.Create_Easy) {
					Toast.makeText(getActivity(), "Level 3 unlock", Toast.LENGTH_SHORT).show();
					return;
				}
				PopCreateRoom popCreateRoom = new PopCreateRoom(getActivity(), App.sslClient, um);
				popCreateRoom.showCreateRoom(scrollView);
				break;
			//搜索房间
			case R.id.fragment_game_search_room:
				PopSearchRoom popSearchRoom = new PopSearchRoom(getActivity(), App.sslClient);
				popSearchRoom.showPopSearchRoom(scrollView);
				break;
			//进入标准模式
			case R.id.fragment_game_normal:
				handlerIndex.sendEmptyMessage(100);
				((GameIndexActivity) getActivity()).dl.showLoading();
				sbr = ProXml.getJoinXml("lrs-2", "190");
				App.sslClient.setReadFlag(10);
				break;
			case R.id.fragment_game_alpha:
				com.fu.ktalk.utils.AnimationUtils.playHeartBeatAnimation(lockNormal);
				break;
			default:
				break;
		}

		if (sbr != null) {
			SendUtils.sendString(App.sslClient, sbr);
		}
	}

	private ArrayList<GameNotices.Notice> list;

	/**
	 * The model goes into the arguments under "user", the key onActivityCreated reads back.
	 */
	public static GameFragment getGameInstance(UserModel um) {
		GameFragment gf = new GameFragment();
		Bundle b = new Bundle();
		b.putSerializable("user", um);
		gf.setArguments(b);
		return gf;
	}

	private GameNotices gn;
	/**
	 * Runs the notice work on the thread that built the fragment: 1 stores the notice list and
	 * starts the marquee, 2 moves to the next notice, 900 shows the action popup.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					gn = (GameNotices) msg.obj;
					if (gn != null && gn.notices.size() > 0) {
						list = gn.notices;
						startScroll(horseNum);
						// Clearing App.isActive first means the visit check runs once per time the
						// flag is set, with this fragment passed as the callback.
						if (App.isActive) {
							if (getActivity() != null) {
								App.isActive = false;
								GetActivity.isVisit(um.uKlos, GameFragment.this, GetActivity.ACenter,getActivity());
							}
						}
					}
					break;
				case 2:
					// With three notices, horseNum goes 0, 1, 2 and then back to 0.
					if (list != null && horseNum < list.size() - 1 && horseNum >= 0) {
						horseNum++;
					} else if (list.size() > 0 && horseNum == list.size() - 1) {
						horseNum = 0;
					}
					startScroll(horseNum);
					break;
				case 900:
					ActivityUrl au = (ActivityUrl) msg.obj;
					if (au != null) {
						// The popup is shown only for status "0" and only while the fragment is
						// attached.
						if (au.status.equals("0")) {
							PopAction pa = new PopAction(getActivity());
							pa.setClose(um.uKlos, GetActivity.ACenter, GameFragment.this);
							if (getActivity() != null) {
								pa.showPopAction(au.url, rootView);
							}
						}
					}
					break;
			}
		}
	};

	@Override
	public void callResult(int flag, String result) {
		// Results are passed to handler as messages so that the views are touched only inside
		// handleMessage.
		Message msg = Message.obtain();
		if (result != null && flag == 0) {
			GameNotices gn = NoticeParser.getNotices(result);
			msg.obj = gn;
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (flag == 1) {
			ActivityUrl au = ActivityParser.getVisit(result);
			msg.what = 900;
			msg.obj = au;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 carries the edited profile in the "pro" extra.
		if (resultCode == 101) {
			// Fields are name;path;sex;intro;icon, and s[0] to s[4] are all read, so the string
			// must split into five parts; the limit -1 keeps trailing empty fields.
			String[] s = data.getStringExtra("pro").split(";", -1);
			// Avatar precedence is the new local path, else the icon already in um, else the
			// default image; um.icon is updated only after this, so the old icon is the one
			// loaded.
			if (!TextUtils.isEmpty(s[1])) {
				filePath = s[1];
				Glide.with(getActivity()).load(filePath).transform(new PhotoUtils.CircleTransform(getActivity())).into(header);
			} else if (!TextUtils.isEmpty(um.icon)) {
				Glide.with(getActivity()).load(um.icon).transform(new PhotoUtils.CircleTransform(getActivity())).into(header);
			} else {
				Glide.with(getActivity()).load(R.mipmap.default_header).transform(new PhotoUtils.CircleTransform(getActivity())).into(header);
			}
			if (!TextUtils.isEmpty(s[0])) {
				playName.setText(s[0]);
				um.uName = s[0];
			}
			if (!TextUtils.isEmpty(s[2])) {
				um.sex = s[2];
			}
			if (!TextUtils.isEmpty(s[4])) {
				um.icon = s[4];
			}
			if (!TextUtils.isEmpty(s[3])) {
				um.intro = s[3];
			}
			// The edited model is written back to the cache under "user".
			ACache.get(getActivity().getApplicationContext()).put("user", um);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once notices have arrived, the marquee restarts at the notice it was on.
		if (list != null) {
			startScroll(horseNum);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopScroll();
	}

	/**
	 * Hides the marquee, cancels a running animation and drops pending advance messages;
	 * removeMessages comes after cancel so it also drops an advance that the end listener may
	 * post.
	 */
	private void stopScroll() {
		scrollFramelayout.setVisibility(View.GONE);
		if (scrollAnimation != null && scrollAnimation.hasStarted()) {
			scrollAnimation.cancel();
		}
		handler.removeMessages(2);
	}


	private void startScroll(int num) {
		// The text comes from num while the dates use horseNum; every caller passes horseNum, so
		// both name the same notice.
		String str = list.get(num).mess;
		long curTime = System.currentTimeMillis();
		Date now = new Date(curTime);
		Date begin = DateUtils.getDate(list.get(horseNum).begainT);
		Date end = DateUtils.getDate(list.get(horseNum).endT);
		// The notice shows only when compareDate reports 1 against its start and -1 against its
		// end.
		if ((DateUtils.compareDate(now, begin) == 1) && (DateUtils.compareDate(now, end) == -1)) {
			isNote = true;
			if (TextUtils.isEmpty(str)) {
				scrollFramelayout.setVisibility(View.GONE);
			} else {
				scrollFramelayout.setVisibility(View.VISIBLE);
				// The duration is 200 ms per character, counting 50 extra characters when the text
				// is under 60: 20 characters give (50+20)*200 = 14000 ms, and 80 give 80*200 =
				// 16000 ms.
				if (str.length() < 60) {
					scrollAnimation.setDuration((50 + str.length()) * 200);
				} else {
					scrollAnimation.setDuration(str.length() * 200);
				}
			}
			scrollText.setText(str);
			scrollText.setAnimation(scrollAnimation);
			scrollAnimation.startNow();
		} else {
			scrollFramelayout.setVisibility(View.GONE);
			// Before any notice has shown, an out-of-window one ends the cycle; afterwards it is
			// skipped at once.
			if (isNote) {
				handler.sendEmptyMessage(2);
			}
		}
		// A new listener replaces the previous one on each call; at the end of each pass the
		// marquee hides and the next notice is scheduled after 1000 ms.
		scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollFramelayout.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(2, 1000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		//判断当前时间和跑马灯起始时间，跑马灯结束时间的大小
	}

}
