/*
 * Countdown dialog where the local player picks a sheriff candidate from a grid and votes. The
 * constructor inflates the views and creates the window and an empty adapter; setData then fills
 * the grid and stores the voter's seat and listener. Tapping a cell marks it through the adapter
 * and records that user's seat. OK sends a vote order for the voter and the chosen seat, while
 * cancel clears both and sends nothing. onPerSecond puts the seconds left in the title, and
 * onComplete closes the window without voting.
 */
package com.fu.ktalk.activity.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.SheriffRunVoteAdapter;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;

public class PopSheriffVoteRun extends BasePopWindows
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "PopSheriffVoteRun";

	private View rootView;
	private Context mContext;

	private PopupWindow popWindow;

	private View layoutView;
	private GridView gridView;
	private SheriffRunVoteAdapter adapter;

	private TextView titleTv;
	private Button cancle, OK;
	private View lineV;

	/**
	 * Both seats start at -1; OK sends a vote only when both are 0 or more.
	 */
	private int selfPos = -1;
	private int othersPos = -1;

	public PopSheriffVoteRun(Context context, View rootV) {

		this.mContext = context;
		this.rootView = rootV;

		// initView must run first, because the title, buttons and layoutView used below are all
		// assigned there.
		initView();
		titleTv.setText(context.getString(R.string.candidate_select));
		// 设置字体大小
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp6));

		cancle.setVisibility(View.VISIBLE);
		lineV.setVisibility(View.VISIBLE);

		popWindow = new PopupWindow(layoutView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(false);

		// The adapter starts with no users, so setData must be called after construction to fill
		// it.
		initData();
	}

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

	@SuppressLint("InflateParams")
	private void initView() {

		layoutView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_sheriff_run_vote, null);

		gridView = (GridView) layoutView
				.findViewById(R.id.sheriff_vote_mid_grid_view);

		titleTv = (TextView) layoutView.findViewById(R.id.game_dialog_title_tv);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp6));

		cancle = (Button) layoutView.findViewById(R.id.game_dialog_bottom_cancle);
		lineV = layoutView.findViewById(R.id.game_dialog_bottom_btn_line);
		OK = (Button) layoutView.findViewById(R.id.game_dialog_bottom_ok);

		cancle.setOnClickListener(this);
		OK.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// 去掉gridview的选择器
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setData(ArrayList<PlayRoom.User> users, SendDataListener listener, int selfPos) {
		this.selfPos = selfPos;
		this.listener = listener;

		adapter.addUsers(users, selfPos);
	}

	private void initData() {

		adapter = new SheriffRunVoteAdapter(mContext, null);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == OK) {
			// Without a chosen candidate a toast is shown and the method returns early, so the
			// window stays open and the timer keeps running.
			if (selfPos >= 0 && othersPos >= 0) {
				// 投票完成
				String order = GameXml.runVote(String.valueOf(selfPos),
						String.valueOf(othersPos));
				if (null != listener && othersPos >= 0) {
					listener.sendOrder(order);
				}
				popWindow.dismiss();

			} else {
				// 提示未选择玩家
				BeldelinToastUtil.showMessage(mContext, "please select a player");
				return;
			}
		} else if (v == cancle) {
			// Cancel resets both seats and sends no vote.
			selfPos = -1;
			othersPos = -1;

			popWindow.dismiss();

		}


		// Reached after a vote is sent or after cancel; stopping and clearing the timer keeps
		// later ticks from touching the closed window.
		if (null != timeUtil) {
			timeUtil.stop();
			timeUtil = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 投票 selfpos的角色投的票
		LogUtil.d(TAG, "==parent=>" + position + "==" + id);
		// The cell's ViewHolder is read from its tag; a cell whose holder has no head view is
		// ignored.
		SheriffRunVoteAdapter.ViewHolder holder = (SheriffRunVoteAdapter.ViewHolder) view.getTag();
		PlayerHeadView playerHeadView = holder.headView;

		if (playerHeadView != null) {
			adapter.selectTarget(selfPos, position);
			PlayRoom.User user = adapter.getItem(position);

			if (null != user) {
				// othersPos holds the user's seat, not the grid position: tapping position 2 whose
				// user has pos 5 votes for seat 5.
				othersPos = user.pos;
				LogUtil.d(TAG, user.toString());
			}
		}
	}

	@Override
	public void onComplete() {
		super.onComplete();

		// A timeout closes the window without sending a vote.
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}

	}

	@Override
	public void onPerSecond(int time) {
		// Example: with time 4 the title reads the candidate text followed by "(4)".
		String text = mContext.getString(R.string.candidate_select) + "(" + time
				+ ")";
		titleTv.setText(text);
	}
}
