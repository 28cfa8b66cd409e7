/*
 * Shows a dialog about a player who is on the blacklist, with two choices: remove the player from
 * the blacklist, or act on the room (a room admin kicks the player, anyone else leaves). The
 * constructor inflates the views and fills in the texts. showPopInBlackList shows the dialog and
 * only then attaches the click handlers. onClick sends protocol strings through the HallActivity's
 * sslClient, updates the head view and HallActivity.blackIds, and then closes the dialog. Whether
 * the user is admin is read from HallActivity.isRoomAdmin both when the texts are filled and again
 * when clicked.
 */
package com.fu.ktalk.activity.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.utils.StringUtils;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Description：加入黑名单提示框
 */
public class PopInBlackList implements OnClickListener{
	private Context ctx;//上下文对象
	private HallActivity hallActivity;//大厅游戏
	private PlayRoom.User user;//用户信息
	private String roomId = "";
	
	private View rootView;
	private TextView title;
	private TextView tv_player;
	private Button kickOrLeave;
	private Button removeBlack;
	private RelativeLayout dismis;
	private PlayerHeadView phead;
	String blackXml = null;
	private Dialog dialog;
	
	
	/**
	 * initView must run before dealData, because dealData writes into kickOrLeave and tv_player,
	 * which initView assigns.
	 */
	public PopInBlackList(Context context, PlayRoom.User user, String roomid, HallActivity hallactivity,PlayerHeadView phv) {
		ctx = context;
		hallActivity = hallactivity;
		roomId = roomid;
		this.user = user;
		phead = phv;
		initView();
		dealData();
	}
	
	/**
	 * 数据处理
	 */
	private void dealData() {
		
		//房间创建者可踢出该玩家，其他玩家只能离开房间
		if(hallActivity.isRoomAdmin) {
			kickOrLeave.setText(ctx.getString(R.string.kick_out));
		}else {
			kickOrLeave.setText(ctx.getString(R.string.leave));
		}

		// The player name appears twice here: once inside the full sentence (player string + name
		// + black_in string), and once more, passed with Color.RED to
		// StringUtils.matcherSearchText.
		tv_player.setText(StringUtils.matcherSearchText(Color.RED, ctx.getString(R.string.player)+user.name+ctx.getString(R.string.black_in), user.name));

	}

	/**
	 * 实例化控件
	 */
	private void initView(){
		rootView = LayoutInflater.from(ctx).inflate(R.layout.pop_in_blacklist, null);
		dialog = new Dialog(ctx);
		// The content fills the width but is only as tall as the layout needs.
		dialog.setContentView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window w = dialog.getWindow();
		// A transparent window background leaves only the layout's own drawing visible.
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dismis =  (RelativeLayout) rootView.findViewById(R.id.dismiss);
		title = (TextView) rootView.findViewById(R.id.tv_title);
		title.setText(ctx.getString(R.string.confirm));
		tv_player = (TextView) rootView.findViewById(R.id.tv_player);
		kickOrLeave = (Button) rootView.findViewById(R.id.game_dialog_bottom_cancle);
		removeBlack = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);
		removeBlack.setText(ctx.getString(R.string.black_remove));
	}
	
	public void showPopInBlackList(View rootView){
		// A non-cancelable dialog ignores the back key, so only a click handled in onClick closes
		// it.
		dialog.setCancelable(false);
		dialog.show();
		// 设置点击事件
		dismis.setOnClickListener(this);
		removeBlack.setOnClickListener(this);
		kickOrLeave.setOnClickListener(this);
	}

	/**
	 * 消失弹框
	 */
	private void disMissPopWindow() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The R.id.dismiss view falls to the default branch, so tapping it only closes the dialog.
		switch (v.getId()) {
		case R.id.game_dialog_bottom_cancle:// 剔除或者离开
			if(hallActivity.isRoomAdmin) {
				kickOut(user.id);
			}else {
				hallActivity.leaveRoom();
			}
			break;
		case  R.id.game_dialog_bottom_ok:// 移出黑名单
			// The removal is sent without waiting for a reply, and the head view, blackIds and
			// toast are updated at once.
			String delXml = ProXml.delBlack(user.id);
			SendUtils.sendString(hallActivity.sslClient, delXml);
			//取消黑名单
			phead.isBlack(false);
			//从list中移除
			hallActivity.blackIds.remove(user.id);
			BeldelinToastUtil.showMessage(ctx, ctx.getString(R.string.black_remove1)+user.name+ctx.getString(R.string.black_remove12));
			break;
		default:
			break;
		}
		// Every branch reaches this line, so any handled click closes the dialog, including a kick
		// that sent nothing.
		disMissPopWindow();
	}
	
	/**
	 * 剔除。
	 * @param userId
	 */
	private void kickOut(String userId) {
		// A null or empty id sends nothing.
		if(TextUtils.isEmpty(userId)) return;
		String kickXml = ProXml.kick("kick", roomId, userId);
		// If ProXml.kick returns an empty string, no message is sent.
		if(!TextUtils.isEmpty(kickXml)){//发送协议
			SendUtils.sendString(hallActivity.sslClient, kickXml);
		}
	}
	
}
