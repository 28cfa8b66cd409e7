/*
 * Builds and shows a full-screen popup with one seat's player profile in the game hall, and turns
 * taps on it into server orders for closing or opening seats, kicking, blacklisting and reporting.
 * The public constructor inflates the views in initView. dealData then reads the tapped head's
 * seat number, finds that player in roomUser by position, and picks the visible panels from four
 * facts: whether the viewer is room admin, whether the seat is locked, whether the game has
 * started and whether the seat is the viewer's own. The seat order is prepared there, and
 * showPopDetails must be called afterwards to display the window and attach the click listeners.
 * onClick sends orders over hallActivity's sslClient and then dismisses the popup; the report rows
 * live in a separate Dialog whose clicks route back into the same onClick.
 */
package com.fu.ktalk.activity.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.gamemodel.RoleInfo;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.BitmapUtil;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.utils.PopWindowsFactory;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.viewes.MOK;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.fu.ktalk.viewes.PlayerHeadWithSayView;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenberix.im.sdk.lib.YvLoginInit;

import java.util.ArrayList;

public class PopPersonDetails implements View.OnClickListener, MOK.CallResponse {
	private Context ctx;
	private PopupWindow popWindow;
	private HallActivity hallActivity;
	private View rootView, parentView;
	private LinearLayout linearName, Linearachive, addFriends, sendGifts;
	private Button seat, kick, report, addBlack;
	private Button seat2;//单机用
	private RelativeLayout dismis, dismiss2;
	private TextView title, title_pos, title2, name, lv, win, lose, winRate, info,lineBottom;
	private ImageView header, sex;
	private String userId;
	private LinearLayout kb;
	private ImageView selfRole;

	private String roomId = "";
	private LinearLayout linearBottom;
	private LinearLayout rb;

	private Dialog dialog;
	private FrameLayout frame;

	/**
	 * phead and phV both end up as the tapped head view; initView reads phead's blacklist flag,
	 * and onClick reads phV's seat number.
	 */
	private PlayerHeadView phead = null;
	private String playPos;
	/**
	 * Copied from phead.isBlack in initView; it decides whether the blacklist button sends
	 * delBlack or addBlack.
	 */
	private boolean isblack = false;
	/**
	 * Seat order prepared once by dealData and sent by bt_seat; "" or null means the seat button
	 * sends nothing.
	 */
	String seatOrder = null;
	private BasePopWindows.SendDataListener listener;
	/**
	 * Subtracted from MAX_ROOM_USER_NUM to get the count of open seats checked against the player
	 * limits.
	 */
	private int roomLockNub;
	private ArrayList<PlayRoom.User> roomUser;
	private UserModel self;
	private PlayerHeadView phV;
	private PopPersonDetails(Context ctx) {
		this.ctx = ctx;
		initView();
	}

	private RoleInfo roleInfo;
	/**
	 * phead is assigned before initView because initView reads its blacklist flag, and dealData
	 * runs last because it fills the views initView found.
	 */
	public PopPersonDetails(RoleInfo roleInfo,View parentView, PlayerHeadView phV,Context ctx,String roomId,int roomLockNub,ArrayList<PlayRoom.User> roomUser, HallActivity activity, BasePopWindows.SendDataListener listener) {
		this.ctx = ctx;
		this.roomUser = roomUser;
		this.hallActivity = activity;
		this.listener = listener;
		this.roomId = roomId;
		this.roomLockNub = roomLockNub;
		this.roleInfo =roleInfo;
		this.phead = phV;
		initView();
		dealData(parentView, phV);
	}

	/**
	 * Does nothing unless parentView is a PlayerHeadWithSayView, so seatOrder stays null for other
	 * views.
	 */
	private void dealData(View parentView, PlayerHeadView phV) {
		this.phV = phV;
		if(parentView instanceof PlayerHeadWithSayView){
			PlayerHeadWithSayView view = (PlayerHeadWithSayView) parentView;
			// The head shows a 1-based seat number, so "3" gives index 2; text that is not a
			// number throws NumberFormatException.
			int pos = Integer.valueOf(view.headView.getNubText()) -1;// 获取显示的位置在数据源中对应的索引
			playPos = pos + "";
			if (hallActivity.isRoomAdmin) {// 如果自己是房主的话
				if (!phV.isLocked()) {
					PlayRoom.User user = getUser(pos);
					if (user == null && !hallActivity.gameStart) {// 如果用户数据为空且游戏未开始 ----> 表示空座可关闭
						setSeatState(false);
						seatOrder = setClosedState(pos);
					} else if (!hallActivity.gameStart) {// 游戏未开始
						if (user.state != 3) {// 查看用户不是Closed状态
							if (user.id.equals(hallActivity.selfId)) {// 查看的用户是自己
								showUserInfoOnly();
								rb.setVisibility(View.GONE);
								lineBottom.setVisibility(View.VISIBLE);//房主看自己
							} else {
								// Another player's seat before the game starts gets the admin
								// layout, with the kick and block row.
								setSeatState(true);
							}
							showUserInfo(user);
							// This follows setSeatState(true), which already hides the button, and
							// also hides it in the admin-self case.
							seat.setVisibility(View.GONE);
							userId = user.id;
						} else {// 查看用户是closed状态 ----> 表示座位关闭但位置有索引id，可重新让座给用户
							setSeatState(false);
							seatOrder = setClosedState(pos);
						}
					} else if (user != null) {// 游戏已经开始
						showUserInfoOnly();
						showUserInfo(user);
					}
					// Every unlocked branch sets this label, including those that hide the seat
					// button.
					seat.setText(ctx.getString(R.string.block_seat));
				} else {// 关闭的座，可供其他用户就坐
					setSeatState(false);
					// A seat is reopened only while the open seats are fewer than
					// MAX_PLAYER_USER_NUM. Otherwise seatOrder is "" and bt_seat sends nothing.
					if (GameCon.MAX_ROOM_USER_NUM - roomLockNub < GameCon.MAX_PLAYER_USER_NUM) {
						seatOrder = ProXml.roomCloseOrOpen("openpos", roomId, pos + "");// 开启座位
					} else {
						seatOrder = "";
						BeldelinToastUtil.showMessage(hallActivity, " Max player num is " + GameCon.MAX_PLAYER_USER_NUM);
					}
					seat.setText(ctx.getString(R.string.open_seat));
				}
			} else {// 自己不是管理员

				if (!phV.isLocked()) {
					PlayRoom.User user = getUser(pos);

					// A non-admin tapping an empty or locked seat changes nothing, and the popup
					// keeps its layout defaults.
					if(user != null){
						if(user.state != 3){
							showUserInfoOnly();
							showUserInfo(user);
							if(user.id.equals(hallActivity.selfId)){//用户id是当前用户，表示点击自己的头像，显示本局角色
								//角色头像框出现
								if(hallActivity.gameStart){
									frame.setVisibility(View.VISIBLE);
									if(roleInfo!=null){
										setSelfRoleName(roleInfo.role);
									}
								}else{
									frame.setVisibility(View.GONE);
								}
								lineBottom.setVisibility(View.VISIBLE);//自己点开自己的个人信息
								rb.setVisibility(View.GONE);
							}else{
								lineBottom.setVisibility(View.GONE);//其他身份点开别人的头像
								rb.setVisibility(View.VISIBLE);
								frame.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			// Restores the 1-based seat number for the header.
			title2.setText((pos + 1) + "");
		}

	}
	/**
	 * 输入相应位置获取这个位置的position
	 *
	 * @param position
	 * @return
	 */
	private PlayRoom.User getUser(int position) {
		// Linear scan for the first user whose pos matches; returns null when nobody sits at that
		// position.
		PlayRoom.User user = null;
		for (PlayRoom.User u : roomUser) {
			if (u.pos == position) {
				user = u;
				break;
			}
		}
		return user;
	}

	@NonNull
	private String setClosedState(int pos) {
		String order;
		// Closing is allowed only while open seats strictly exceed MIN_PLAYER_COUNT, so one extra
		// open seat still leaves exactly the minimum after the close.
		if (GameCon.MAX_ROOM_USER_NUM - roomLockNub > GameCon.MIN_PLAYER_COUNT ) {
			order = ProXml.roomCloseOrOpen("closepos", roomId, pos + "");//封座
		} else {
			BeldelinToastUtil.showMessage(hallActivity, "Min player num is " + GameCon.MIN_PLAYER_COUNT );
			order = "";
		}
		return order;
	}

	private void initView() {

		// Registers this object for MOK responses; callResult ignores them.
		MOK.getOKH().setOnResponse(this);
		// The cached profile is the reporter passed to postReport; when it is null, the report
		// rows only toast.
		self = (UserModel)ACache.get(hallActivity.getApplicationContext()).getAsObject("user");
		rootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_details, null);
		popWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dismis = (RelativeLayout) rootView.findViewById(R.id.relative_dismiss);

		title = (TextView) rootView.findViewById(R.id.details_title_tv);
		title_pos = (TextView) rootView.findViewById(R.id.details_dialog_pos);//座位号
		title2 = (TextView) rootView.findViewById(R.id.details_title_tv2);//房间座位 X号座位
		title.setText(ctx.getString(R.string.details));

		linearName = (LinearLayout) rootView.findViewById(R.id.linear_title);

		header = (ImageView) rootView.findViewById(R.id.iv_head);
		sex = (ImageView) rootView.findViewById(R.id.iv_sex);
		info = (TextView) rootView.findViewById(R.id.tv_info);
		name = (TextView) rootView.findViewById(R.id.tv_name);
		lv = (TextView) rootView.findViewById(R.id.tv_lv);

		Linearachive = (LinearLayout) rootView.findViewById(R.id.linear_achive);
		win = (TextView) rootView.findViewById(R.id.tv_win);
		lose = (TextView) rootView.findViewById(R.id.tv_lose);
		winRate = (TextView) rootView.findViewById(R.id.tv_win_rate);

		addFriends = (LinearLayout) rootView.findViewById(R.id.bt_add_friends);
		sendGifts = (LinearLayout) rootView.findViewById(R.id.bt_send_gifts);

		seat = (Button) rootView.findViewById(R.id.bt_seat);
		dismiss2 = (RelativeLayout) rootView.findViewById(R.id.relative_cancel);

		seat2 = (Button) rootView.findViewById(R.id.bt_seat2);

		kick = (Button) rootView.findViewById(R.id.bt_kick);
		kb = (LinearLayout) rootView.findViewById(R.id.linear_kick_block);
		lineBottom = (TextView) rootView.findViewById(R.id.details_bottom_line);
		linearBottom = (LinearLayout) rootView.findViewById(R.id.linear_bottom);
		frame = (FrameLayout) rootView.findViewById(R.id.frame_details);
		selfRole =(ImageView)rootView.findViewById(R.id.details_role);

		rb = (LinearLayout) rootView.findViewById(R.id.layout_report_blacklist);
		report = (Button) rootView.findViewById(R.id.game_dialog_bottom_cancle);
		report.setText(ctx.getString(R.string.report));
		addBlack = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);
		// The blacklist button label reflects the head view's state at the moment the popup is
		// built.
		if (phead.isBlack != true){
			isblack = false;
			addBlack.setText(ctx.getString(R.string.black_move));
		}else{
			isblack = true;
			addBlack.setText(ctx.getString(R.string.black_remove));
		}
	}
	public void setSelfRoleName(String roleName) {
		/*0 -- 未知 1 -- 村民 2 -- 狼人 3 -- 女巫 4 -- 预言家 5 -- 猎人 6 -- 丘比特*/
		switch (roleName) {
			case "0":
				break;
			case "1":
				setRoleHead(R.mipmap.icon_villager_l);
				break;
			case "2":
				setRoleHead(R.mipmap.icon_werewolf_l);
				break;
			case "3":
				setRoleHead(R.mipmap.icon_witch_l);
				break;
			case "4":
				setRoleHead(R.mipmap.icon_seer_l);
				break;
			case "5":
				setRoleHead(R.mipmap.icon_huntsman_l);
				break;
			case "6":
				setRoleHead(R.mipmap.icon_cupid_l);
				break;
		}
	}
	private void setRoleHead(int id) {
		// Loads the drawable through YvLoginInit.context resources rather than ctx.
		selfRole.setImageBitmap(BitmapUtil.drawable2Bm(YvLoginInit.context.getResources().getDrawable(id)));
	}

	public void showPopDetails(View root) {
		this.parentView = root;

		// The window is not focusable; listeners are attached here, so taps do nothing until this
		// method runs.
		popWindow.setFocusable(false);
		popWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

		dismis.setOnClickListener(this);
		linearName.setOnClickListener(this);

		addFriends.setOnClickListener(this);
		sendGifts.setOnClickListener(this);

		seat.setOnClickListener(this);
		// Outside single mode, seat2 has no listener and stays INVISIBLE, so it still takes up
		// layout space.
		if(GameCon.GAME_MODE == GameCon.GAME_SINGLE_MODE){//单机用
			seat2.setOnClickListener(this);
		}else{
			seat2.setVisibility(View.INVISIBLE);
		}
		kick.setOnClickListener(this);
		dismiss2.setOnClickListener(this);
		selfRole.setOnClickListener(this);
		report.setOnClickListener(this);
		addBlack.setOnClickListener(this);
	}

	private void disMissPopWindow() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}
	private void disMisDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_seat:
				// seatOrder is built once in dealData; an empty or null value means no seat action is
				// allowed.
				if (!TextUtils.isEmpty(seatOrder)) {
					SendUtils.sendString(hallActivity.sslClient, seatOrder);
				}
				// The label follows phV's lock state at the moment of the tap; the popup is
				// dismissed at the end of onClick anyway.
				if (phV.isLocked()) {//指关闭封锁状态，其余用户可以就坐。请求开座
					seat.setText(ctx.getString(R.string.open_seat));
				} else {
					seat.setText(ctx.getString(R.string.block_seat));
				}
				break;

			case R.id.bt_kick:
				kickOut(userId);
				break;

			case R.id.bt_seat2:
				// Kicks the player and then closes the seat at playPos without the minimum-player
				// check done in setClosedState.
				kickOut(userId);
				seatOrder = ProXml.roomCloseOrOpen("closepos", roomId, playPos);
				if (!TextUtils.isEmpty(seatOrder)) {
					SendUtils.sendString(hallActivity.sslClient, seatOrder);
				}
				break;
			// Opens the role popup through the factory; any failure there is only printed.
			case R.id.details_role:
				PopRole popCheckSelfRole;
				try {
					popCheckSelfRole = (PopRole) PopWindowsFactory.getPopWindow(
							PopWindowsFactory.POP_TYPE_SURE_SELF_ROLE, hallActivity, parentView);
					if(roleInfo!=null){
						popCheckSelfRole.setSelfRoleName(roleInfo.role);
					}
					popCheckSelfRole.showPopView();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// The report reason is the tapped row's text, and the target is the user found from
			// phV's seat number.
			case R.id.tv_se:
				if(self!=null){
					int pos = Integer.valueOf(phV.getNubText()) -1;
					GameXml.postReport(self,getUser(pos).id,((TextView) v).getText().toString());
				}
				toastReport();
				disMisDialog();
				break;
			case R.id.tv_adv:
				if(self!=null){
					int posg = Integer.valueOf(phV.getNubText()) -1;
					GameXml.postReport(self,getUser(posg).id,((TextView) v).getText().toString());
				}
				toastReport();
				disMisDialog();
				break;
			case R.id.tv_fc:
				if(self!=null){
					int posq = Integer.valueOf(phV.getNubText()) -1;
					GameXml.postReport(self,getUser(posq).id,((TextView) v).getText().toString());
				}
				toastReport();
				disMisDialog();
				break;
			case R.id.tv_cancel:
				disMisDialog();
				break;
			// Opens the report dialog; the main popup is still dismissed below, but the dialog
			// stays.
			case R.id.game_dialog_bottom_cancle:
				showDialogReport();
				break;
			case R.id.game_dialog_bottom_ok:
				// This local keeps the blacklist order apart, so it never overwrites the
				// pending seat order held in the field.
				int posh = Integer.valueOf(phV.getNubText()) -1;
				String blackOrder;
				if(isblack){
					blackOrder = ProXml.delBlack(getUser(posh).id);
				} else {
					blackOrder = ProXml.addBlack(getUser(posh).id);
				}
				if (blackOrder != null) {
					SendUtils.sendString(hallActivity.sslClient, blackOrder);
				}
				// The toast, the head flag and hallActivity.blackIds all follow isblack as it was
				// before the tap, so one tap toggles the state once.
				if(!isblack){
					BeldelinToastUtil.showMessage(ctx, ctx.getString(R.string.black_move1) + getUser(posh).name + ctx.getString(R.string.black_move12));
					phead.isBlack(true);
					hallActivity.blackIds.add(getUser(posh).id);
				}else{
					BeldelinToastUtil.showMessage(ctx, ctx.getString(R.string.black_remove1)+getUser(posh).name + ctx.getString(R.string.black_remove12));
					phead.isBlack(false);
					hallActivity.blackIds.remove(getUser(posh).id);
				}
				break;
			default:
				break;
		}
		// Every tap handled here, including those on report-dialog rows, closes the details popup.
		disMissPopWindow();
	}

	private void toastReport() {
		BeldelinToastUtil.showMessage(ctx,"The report is successful and we will deal with it as soon as possible!");
	}

	private void kickOut(String userId) {
		// userId is set only in the admin branch for another player's seat, so in every other case
		// kicking sends nothing.
		if (!TextUtils.isEmpty(userId)) {
			String kickOrder = ProXml.kick("kick", roomId, userId);
			if (!TextUtils.isEmpty(kickOrder)) {
				SendUtils.sendString(hallActivity.sslClient, kickOrder);
			}
		}
	}

	private void showUserInfo(PlayRoom.User u) {
		// With no icon URL, the header keeps its layout image.
		if (!TextUtils.isEmpty(u.icon)) {
			ImageLoader.getInstance().displayImage(u.icon, header);
		}// 头像
		name.setText(u.name);// 姓名
		String w = u.won;
		String l = u.lost;

		lv.setText(u.grade);
		win.setText(w);// 赢的对局
		lose.setText(l);// 输的对局
		winRate.setText(winning(w, l));// 胜率

		// The sex match ignores case; any other value hides the icon.
		if (u.sex.equalsIgnoreCase("male")) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(R.mipmap.male_icon);
		} else if (u.sex.equalsIgnoreCase("female")) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(R.mipmap.female_icon);
		}else {
			sex.setVisibility(View.GONE);
		}

		// An empty intro keeps the text already in the layout.
		if (!TextUtils.isEmpty(u.intro)) {
			info.setText(u.intro);
		}

		// Shows the 1-based seat number from the user's 0-based pos.
		String posi = Integer.toString(u.pos + 1);
		title_pos.setText(posi);
	}

	private String winning(String w, String l) {
		int win = Integer.valueOf(w);
		int los = Integer.valueOf(l);
		String rate;
		// Integer division truncates: 2 won and 1 lost gives 200/3 = 66, shown as "66%"; with no
		// games played the result is "0" with no percent sign, and a non-numeric count throws
		// NumberFormatException.
		if (win + los > 0) {
			int percent = (win * 100) / (win + los);
			rate = String.valueOf(percent) + "%";
		} else {
			rate = "0";
		}
		return rate;
	}

	private void setSeatState(boolean show) {
		// true gives the admin view of another player, with profile, report and kick/block rows;
		// false shows only the seat button and the cancel area.
		if (show) {
			dismis.setVisibility(View.VISIBLE);
			linearName.setVisibility(View.VISIBLE);
			Linearachive.setVisibility(View.VISIBLE);
			linearBottom.setVisibility(View.GONE);
			lineBottom.setVisibility(View.GONE);
			rb.setVisibility(View.VISIBLE);
			kb.setVisibility(View.VISIBLE);//踢出 加坐
			seat.setVisibility(View.GONE);
			dismiss2.setVisibility(View.GONE);
			frame.setVisibility(View.GONE);
		} else {
			dismis.setVisibility(View.GONE);
			linearName.setVisibility(View.GONE);
			Linearachive.setVisibility(View.GONE);
			linearBottom.setVisibility(View.GONE);
			lineBottom.setVisibility(View.GONE);
			kb.setVisibility(View.GONE);
			rb.setVisibility(View.GONE);
			seat.setVisibility(View.VISIBLE);
			dismiss2.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
		}
	}

	/**
	 * This shows the profile with the report row and no admin controls. Callers then adjust rb,
	 * lineBottom and frame for the self case.
	 */
	private void showUserInfoOnly() {
		dismis.setVisibility(View.VISIBLE);
		Linearachive.setVisibility(View.VISIBLE);
		linearBottom.setVisibility(View.GONE);
		lineBottom.setVisibility(View.GONE);
		rb.setVisibility(View.VISIBLE);
		linearName.setVisibility(View.VISIBLE);
		seat.setVisibility(View.GONE);
		dismiss2.setVisibility(View.GONE);
		kb.setVisibility(View.GONE);
		frame.setVisibility(View.GONE);
	}

	@Override
	public void callResult(int flag, String result){}
	public  void showDialogReport() {
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_report, null);
		// Each call builds a new Dialog and replaces the field, so disMisDialog closes only the
		// latest one.
		dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.width = LayoutParams.MATCH_PARENT;
		wl.height =LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// These rows send their clicks to this class's onClick, which handles tv_se, tv_adv, tv_fc
		// and tv_cancel.
		TextView tv_se = (TextView) window.findViewById(R.id.tv_se);
		TextView tv_adv = (TextView) window.findViewById(R.id.tv_adv);
		TextView tv_fc = (TextView) window.findViewById(R.id.tv_fc);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		tv_se.setOnClickListener(this);
		tv_adv.setOnClickListener(this);
		tv_fc.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
}
