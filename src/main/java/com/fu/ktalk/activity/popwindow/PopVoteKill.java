/*
 * A popup that shows a grid of players so the user can pick a target in one of six modes: kill,
 * check, vote, poison, hunter or chief handover. The constructor sets the title and buttons for
 * the mode, wraps the inflated layout in a full-screen, non-focusable PopupWindow, and builds a
 * VoteAdapter for that mode. setData must then be called to fill the grid and supply the user's
 * own seat and the listener. Tapping a player records the target; in KILL mode the order is sent
 * at once, and in every other mode it is sent when OK is pressed. The inherited countdown updates
 * the title each second and closes the popup when it completes.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.VoteAdapter;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;

public class PopVoteKill extends BasePopWindows implements android.view
        .View.OnClickListener, android.widget.AdapterView
        .OnItemClickListener {
    private Context mContext;
    private PopupWindow popWindow;
    private View layoutView, rootView, btnLL, lineV;
    private GridView gridView;
    private VoteAdapter adapter;
    public static final String TAG = "VoteKillFragment";

    /**
     * Mode codes passed to the constructor; the same value is given to VoteAdapter and selects the
     * branches in onClick, onItemClick and onPerSecond.
     */
    public static final int KILL = 1;
    public static final int CHECK = 2;
    public static final int VOTE = 3;
    public static final int POISON = 4;
    public static final int HUNTER = 5;
    public static final int CHIEF_HANDOVER = 6;

    /**
     * Seat of the acting player and seat of the chosen target; -1 means "not chosen", and onClick
     * refuses to send while either is negative.
     */
    private int selfPos = -1;
    private int othersPos = -1;
    /**
     * The last order string built; in KILL mode it is built in onItemClick and is never rebuilt in
     * onClick.
     */
    private String order = "";

    private TextView titleTv, noteTv;
    private Button cancle, OK;
    private int displayType;

    public PopVoteKill(Context mContext, int type, View rootV) {
        this.mContext = mContext;
        this.rootView = rootV;
        // initView runs before displayType is assigned, so it must not depend on the mode;
        // initData runs after, because the adapter needs the final displayType.
        initView();
        displayType = type;
        switch (type) {
            case CHIEF_HANDOVER:
                titleTv.setText(mContext.getString(R.string.inherit_badge));
                cancle.setVisibility(View.VISIBLE);
                noteTv.setVisibility(View.GONE);
                lineV.setVisibility(View.VISIBLE);
                break;
            case KILL:
                // In KILL mode the whole button row is hidden, so the user can only choose by
                // tapping a head, and that tap sends the order.
                btnLL.setVisibility(View.GONE);
                titleTv.setText(mContext.getString(R.string.pick_d));
                break;
            case CHECK:
                titleTv.setText(mContext.getString(R.string.pick_c));
                noteTv.setVisibility(View.GONE);
                break;
            case VOTE:
                titleTv.setText(mContext.getString(R.string.vote));
                cancle.setVisibility(View.VISIBLE);
                noteTv.setVisibility(View.GONE);
                lineV.setVisibility(View.VISIBLE);
                // The view is not yet laid out or shown, so changing this params object in place
                // is enough to remove OK's left margin.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                        OK.getLayoutParams();
                lp.leftMargin = 0;
                break;
            case POISON:
                titleTv.setText(mContext.getString(R.string.pick_p));
                noteTv.setVisibility(View.GONE);
                break;
            case HUNTER:
                titleTv.setText(mContext.getString(R.string.pick_s));
                noteTv.setVisibility(View.GONE);
                break;
        }
        popWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so the window does not take key focus from the screen behind it.
        popWindow.setFocusable(false);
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
        layoutView = LayoutInflater.from(mContext).inflate(R.layout
                .pop_vote_kill, null);
        gridView = ((GridView) layoutView.findViewById(R.id
                .vote_mid_grid_view));

        titleTv = ((TextView) layoutView.findViewById(R.id
                .game_dialog_title_tv));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp8));
        noteTv = (TextView) layoutView.findViewById(R.id.vote_kill_rule_tv);
        cancle = (Button) layoutView.findViewById(R.id
                .game_dialog_bottom_cancle);
        btnLL = layoutView.findViewById(R.id.layout_vote_kill_include);

        lineV = layoutView.findViewById(R.id.game_dialog_bottom_btn_line);
        OK = (Button) layoutView.findViewById(R.id.game_dialog_bottom_ok);

        cancle.setOnClickListener(this);
        OK.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        gridView.setFocusable(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Callers must call this before any tap or OK press, because selfPos stays -1 until it is set.
     * In KILL and VOTE the user's own seat stays in the grid; in the other modes it is left out.
     * For example, in POISON mode with selfPos 3, seat 3 is not offered.
     */
    public void setData(ArrayList<PlayRoom.User> users, SendDataListener listener, int
            selfPos) {
        this.selfPos = selfPos;
        this.listener = listener;
        if (displayType == KILL || displayType == VOTE) {
            adapter.addUsersHasSelf(users, selfPos);
        } else adapter.addUsersNoSelf(users, selfPos);
    }

    private void initData() {
        adapter = new VoteAdapter(mContext, null, displayType);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == OK) {
            // The toast shows when the user has not tapped a player (othersPos -1) or setData was
            // never called (selfPos -1).
            if (selfPos < 0 || othersPos < 0) {
                BeldelinToastUtil.showMessage(mContext, "please select a player");
                return;
            }
            switch (displayType) {
                case VOTE:
                    order = GameXml.vote(selfPos, othersPos);
                    break;
                case KILL:
                    // 刀人的指令在点击头像时已经发送
                    break;
                case CHECK:
                    order = GameXml.check(selfPos, othersPos);
                    break;
                case HUNTER:
                    order = GameXml.beatBack(selfPos, othersPos);
                    break;
                case POISON:
                    order = GameXml.poison(selfPos, othersPos);
                    break;
                case CHIEF_HANDOVER:
                    // The handover order takes its seats as strings, unlike the other order
                    // builders, which take ints.
                    order = GameXml.handOver(String.valueOf(selfPos),
                            String.valueOf(othersPos));
                    break;
            }
            if (listener != null && othersPos >= 0) {
                listener.sendOrder(order);
            }
            popWindow.dismiss();
        } else if (v == cancle) {
            selfPos = -1;
            othersPos = -1;
            popWindow.dismiss();
        }
        // This runs after any click, so pressing either button stops the inherited countdown and
        // drops the reference to it.
        if (timeUtil != null) {
            timeUtil.stop();
            timeUtil = null;
        }
    }

    /**
     * 当其它玩家选择了狼刀目标的时候，需要调用此函数，更新其它玩家的GridView
     *
     * @param othersPos     其它玩家的位置
     * @param targetNoSelfPos 其它玩家选中的那个应该刀的目标的位置
     */
    public void otherWolfSelectTarget(int othersPos, int targetNoSelfPos) {
        adapter.othersWolfSelectKillTarget(othersPos, targetNoSelfPos);
    }

    /**
     * 点击选择刀人之类的目标
     * 刀人时立即发送指令，其它情况只记录选中的目标，点击确定时再发送
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        LogUtil.d(TAG, "==parent=>" + position + "==" + id);
        // This relies on VoteAdapter storing a ViewHolder as each cell's tag; a cell without one
        // would throw here.
        VoteAdapter.ViewHolder holder = (VoteAdapter.ViewHolder) view.getTag();
        PlayerHeadView playerHeadView = holder.headView;
        if (displayType == KILL) {
            // 针对狼人刀人的时候处理
            PlayRoom.User user = adapter.getItem(position);
            if (user != null) {
                othersPos = user.pos; // 此时的othersPos是选中的那个人的pos
                if (selfPos >= 0)
                    adapter.selectKillTarget(selfPos, othersPos);
                // selfPos是刀人的狼人，othersPos是刀人的目标
                order = GameXml.kill(selfPos, othersPos);
                if (listener != null && othersPos >= 0)
                    listener.sendOrder(order);
            }
        } else {
            // VOTE,CHECK,POISON,HUNTER,CHIEF_HANDOVER这几个是一致的
            if (displayType == CHECK || displayType == VOTE
                    || displayType == POISON || displayType == HUNTER || displayType == CHIEF_HANDOVER) {
                if (playerHeadView != null) {
                    // The adapter is given the grid position, but othersPos takes the user's seat
                    // number. For example, tapping grid cell 0 that holds the player in seat 5
                    // highlights cell 0 and records othersPos 5.
                    adapter.selectTarget(selfPos, position);
                    PlayRoom.User user = adapter.getItem(position);
                    if (user != null) {
                        othersPos = user.pos;
                        LogUtil.d(TAG, user.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The check avoids dismissing a window that was never shown or is already closed.
        if (popWindow != null && popWindow.isShowing())
            popWindow.dismiss();
    }

    @Override
    public void onPerSecond(int time) {
        // The title becomes the mode's label followed by the remaining seconds; for example, a
        // tick of 12 in VOTE mode shows the vote text plus "(12)". CHIEF_HANDOVER has no case, so
        // its title does not count down.
        switch (displayType) {
            case KILL:
                String titleText = mContext.getString(R.string.pick_d) + "(" +
                        time + ")";
                titleTv.setText(titleText);
                break;
            case CHECK:
                titleText = mContext.getString(R.string.pick_c) + "(" + time +
                        ")";
                titleTv.setText(titleText);
                break;
            case POISON:
                titleText = mContext.getString(R.string.pick_p) + "(" + time +
                        ")";
                titleTv.setText(titleText);
                break;
            case VOTE:
                titleText = mContext.getString(R.string.vote) + "(" + time + ")";
                titleTv.setText(titleText);
                break;
            case HUNTER:
                titleText = mContext.getString(R.string.pick_s) + "(" + time +
                        ")";
                titleTv.setText(titleText);
                break;
        }
    }
}
