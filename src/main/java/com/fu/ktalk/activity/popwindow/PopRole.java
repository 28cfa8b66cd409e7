/*
 * Dialog that shows another player's head or the local player's own role, in one of five layouts
 * picked by the flag given to the constructor. initView inflates the layout and shows or hides
 * views for that flag. The caller then fills it through setData, setCheckRoleInfo, setChiefInfo,
 * setChiefHandOver or setSelfRoleName, and shows it with showPopView. onPerSecond rewrites the
 * title with the count it receives. Only the RESCUE layout sends orders: OK sends a rescue order
 * with "1", and cancel or a timeout sends one with "0", both for the seat stored by setData.
 */
package com.fu.ktalk.activity.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.BitmapUtil;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.utils.StringUtils;
import com.fu.ktalk.viewes.PlayerHeadView;

public class PopRole extends BasePopWindows
		implements View.OnClickListener {

	/**
	 * Layout modes for flag. The same value drives initView's view setup, the title prefix in
	 * onPerSecond and whether the buttons send a rescue order, so a new mode needs a case in all
	 * three.
	 */
	public static final int CHECKRESULT = 1;
	public static final int RESCUE = 2;
	public static final int YOU_ROLE = 3;
	public static final int BECOME_CHIEF = 4;
	public static final int CHIEF_HANDOVER = 5;

	private View rootView;
	private Context context;

	private int flag;
	private TextView skillDesc;
	private TextView targetDesc;

	private PlayerHeadView player_role, self_role;// 玩家头像

	private TextView pop_role_heis;
	private TextView pop_role_name;

	/**
	 * Seat index for the rescue order. It stays -1 until setData, and any negative value keeps
	 * onClick and onComplete from sending anything.
	 */
	private int rescuePos = -1;

	private TextView pop_title;

	private StringBuilder builder = new StringBuilder();

	public PopRole(Context context, View v, int flag) {
		super();

		this.context = context;
		// flag has to be stored before initView runs, because initView's switch reads it to choose
		// which views to show.
		this.flag = flag;
		this.rootView = v;

		initView();
	}

	public void setData(int rescuePos, int targetPos, 
			String icon, SendDataListener listener) {
		this.rescuePos = rescuePos;
		this.listener = listener;
		setRoleHead(icon);

		// Seats are shown 1-based: targetPos 0 is labelled "1".
		player_role.setNubText(String.valueOf(targetPos + 1));
	}

	@SuppressLint("InflateParams")
	private void initView() {
		View layoutView = LayoutInflater.from(context).inflate(
				R.layout.pop_role, null);
		popWindow = new PopupWindow(layoutView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		pop_title = (TextView) layoutView
				.findViewById(R.id.game_dialog_title_tv);
		// getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it
		// from being scaled a second time.
		pop_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp8));

		self_role = (PlayerHeadView) layoutView
				.findViewById(R.id.pop_role_player_1);
		self_role.setBackGround(PlayerHeadView.TYPE_YELLO);

		player_role = (PlayerHeadView) layoutView
				.findViewById(R.id.pop_role_player);
		player_role.setBackGround(PlayerHeadView.TYPE_NORMAL);

		pop_role_heis = (TextView) layoutView.findViewById(R.id.pop_role_heis);

		pop_role_name = (TextView) layoutView.findViewById(R.id.pop_role_name);

		Button cancle = (Button) layoutView
				.findViewById(R.id.game_dialog_bottom_cancle);
		Button ok = (Button) layoutView.findViewById(R.id.game_dialog_bottom_ok);
		View game_dialog_bottom_btn_line = layoutView
				.findViewById(R.id.game_dialog_bottom_btn_line);

		LinearLayout skill = (LinearLayout) layoutView.findViewById(R.id.pop_role_skill);
		LinearLayout target = (LinearLayout) layoutView.findViewById(R.id.pop_role_target);

		skillDesc = (TextView) layoutView.findViewById(R.id.pop_role_skill_desc);
		targetDesc = (TextView) layoutView.findViewById(R.id.pop_role_target_desc);

		// Not focusable, so the window does not take input focus from the screen behind it.
		popWindow.setFocusable(false);

		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);

		// An unknown flag falls through to default and leaves the title empty, with every view in
		// its inflated state.
		String title = "";
		switch (flag) {
		case CHECKRESULT:

			cancle.setVisibility(View.GONE);
			game_dialog_bottom_btn_line.setVisibility(View.GONE);

			pop_role_heis
					.setText(context.getString(R.string.check_result));

			title = context.getString(R.string.result_i);

			self_role.setVisibility(View.GONE);
			player_role.setVisibility(View.VISIBLE);

			break;
		// RESCUE is the only mode that keeps both buttons and relabels them; it hides both texts
		// above the head.
		case RESCUE:
			// 是否用女巫药剂

			cancle.setText(context.getString(R.string.no));
			ok.setText(context.getString(R.string.yes));

			cancle.setVisibility(View.VISIBLE);
			game_dialog_bottom_btn_line.setVisibility(View.VISIBLE);

			title = context.getString(R.string.potion);

			pop_role_heis.setVisibility(View.GONE);
			pop_role_name.setVisibility(View.GONE);

			self_role.setVisibility(View.GONE);
			player_role.setVisibility(View.VISIBLE);

			break;
		// YOU_ROLE is the only mode that shows the skill and target rows and the own-role head
		// instead of the other player's head.
		case YOU_ROLE:

			title = context.getString(R.string.iden_you);
			cancle.setVisibility(View.GONE);
			game_dialog_bottom_btn_line.setVisibility(View.GONE);

			pop_role_heis.setText(context.getString(R.string.iden_you));

			self_role.setBackGround(PlayerHeadView.TYPE_YELLO);

			skill.setVisibility(View.VISIBLE);
			target.setVisibility(View.VISIBLE);

			self_role.setVisibility(View.VISIBLE);
			player_role.setVisibility(View.GONE);

			break;
		case BECOME_CHIEF:

			cancle.setVisibility(View.GONE);
			game_dialog_bottom_btn_line.setVisibility(View.GONE);

			title = context.getString(R.string.sheriff_elect);

			self_role.setVisibility(View.GONE);
			player_role.setVisibility(View.VISIBLE);

			break;
		case CHIEF_HANDOVER:

			cancle.setVisibility(View.GONE);
			game_dialog_bottom_btn_line.setVisibility(View.GONE);
			title = context.getString(R.string.sheriff_handover);

			self_role.setVisibility(View.GONE);
			player_role.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		pop_title.setText(title);
	}

	/**
	 * 显示window
	 */
	@Override
	public void showPopView() {
		popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void setDelayTime(int delayTime) {
		super.setDelayTime(delayTime);
	}

	@Override
	public void setDelayTime(String delayTime) {
		super.setDelayTime(delayTime);
	}

	/**
	 * 查询结果
	 */
	public void setCheckRoleInfo(String roleName, String icon, int pos) {
		setRoleHead(icon);
		String role = GameConfig.getRoleNameNos(roleName);
		pop_role_name.setText(role);

		player_role.setNubText("" + (pos + 1));

	}

	/**
	 * 玩家当选为警长
	 */
	public void setChiefInfo(String icon, int pos) {
		setRoleHead(icon);

		// The same seat text goes on the head badge and into the announcement line.
		String p = StringUtils.showPlayerPos(pos);
		player_role.setNubText(p);

		String text = context.getString(R.string.player) + "[" + p
				+ context.getString(R.string.sheriff_voted);

		pop_role_heis.setText(text);
	}

	/**
	 * 警长移交
	 */
	public void setChiefHandOver(String icon, int pos) {
		// Fills the same views as setChiefInfo; only the title chosen in initView for
		// CHIEF_HANDOVER differs.
		setChiefInfo(icon, pos);
	}

	/**
	 * 设置角色本身的名称，及技能信息
	 */
	public void setSelfRoleName(String roleName) {
		String role = GameConfig.getRoleNameNos(roleName);
		LogUtil.d("PopRole", "roleName=1=>" + roleName);
		// roleName must not be null, because a switch on a null String throws
		// NullPointerException. Codes "1" to "6" set the skill and goal texts and the own-role
		// head. "0" and unknown codes change neither, but the name line is still set below.
		switch (roleName) {
		case "0":
			break;
		case "1":
			setSkillAndTarget(context.getString(R.string.villager_a),
					context.getString(R.string.others_goal));

			setRoleHead(R.mipmap.icon_villager_s);

			break;
		case "2":
			setSkillAndTarget(context.getString(R.string.werewolf_a),
					context.getString(R.string.werewolf_goal));

			setRoleHead(R.mipmap.icon_werewolf_s);
			break;
		case "3":
			setSkillAndTarget(context.getString(R.string.witch_a),
					context.getString(R.string.others_goal));

			setRoleHead(R.mipmap.icon_witch_s);

			break;
		case "4":
			setSkillAndTarget(context.getString(R.string.seer_a),
					context.getString(R.string.others_goal));

			setRoleHead(R.mipmap.icon_seer_s);

			break;
		case "5":
			setSkillAndTarget(context.getString(R.string.hunter_a),
					context.getString(R.string.others_goal));

			setRoleHead(R.mipmap.icon_huntsman_s);
			break;
		case "6":
			setSkillAndTarget(context.getString(R.string.cupid_a),
					context.getString(R.string.cupid_goal));

			setRoleHead(R.mipmap.icon_cupid_s);

			break;
		default:
			LogUtil.d("PopRole", "roleName=2=>" + roleName);
			break;
		}
		pop_role_name.setText(role);
	}

	private void setSkillAndTarget(String skill, String target) {
		skillDesc.setText(skill);
		targetDesc.setText(target);
	}

	/**
	 * Resource variant: the drawable is turned into a bitmap for the own-role head, self_role.
	 */
	private void setRoleHead(int id) {
		self_role.setPlayerHead(BitmapUtil.drawable2Bm(
				context.getResources().getDrawable(id)));
	}

	/**
	 * String variant: used for the other player's head, player_role.
	 */
	private void setRoleHead(String icon) {
		player_role.setPlayerHead(icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel answers the rescue with "0" and OK with "1". This happens only in RESCUE mode and
		// only once setData has given a seat of 0 or more. Both buttons then close the window.
		case R.id.game_dialog_bottom_cancle:
			switch (flag) {
			case RESCUE:
				if (null != listener && rescuePos >= 0) {
					listener.sendOrder(GameXml.rescue(rescuePos, "0"));
				}
				break;
			default:
				break;
			}
			popWindow.dismiss();
			break;
		case R.id.game_dialog_bottom_ok:
			switch (flag) {
			case RESCUE:
				if (null != listener && rescuePos >= 0) {
					listener.sendOrder(GameXml.rescue(rescuePos, "1"));
				}
				break;
			default:
				break;
			}

			popWindow.dismiss();
			break;
		}

		// Stopping and clearing the base class's timer after a button press keeps its later ticks
		// and completion from reaching a closed window. For RESCUE, onComplete would otherwise
		// send a second "0" answer.
		if (null != timeUtil) {
			timeUtil.stop();
			timeUtil = null;
		}
	}

	@Override
	public void onComplete() {
		super.onComplete();

		// Timing out in RESCUE mode counts as declining: the same "0" order as the cancel button
		// is sent.
		if (flag == RESCUE && null != listener && rescuePos >= 0) {
			listener.sendOrder(GameXml.rescue(rescuePos, "0"));
		}

		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	}

	@Override
	public void onPerSecond(int time) {
		builder.replace(0, builder.length(), "");

		switch (flag) {
		case CHECKRESULT:
			builder.append(context.getString(R.string.result_i)).append("(");
			break;
		case RESCUE:
			builder.append(context.getString(R.string.potion)).append("(");
			break;
		case YOU_ROLE:
			builder.append(context.getString(R.string.iden_you)).append("(");
			break;
		case BECOME_CHIEF:
			builder.append(context.getString(R.string.sheriff_elect)).append(
					"(");
			break;
		case CHIEF_HANDOVER:
			builder.append(context.getString(R.string.sheriff_handover))
					.append("(");
			break;
		default:
			builder.append("(");
			break;
		}

		// Example: in RESCUE mode with time 7 the title becomes the potion text followed by "(7)";
		// an unknown flag shows just "(7)".
		builder.append(time).append(")");

		pop_title.setText(builder.toString());
	}

}
