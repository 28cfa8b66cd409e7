/*
 * A game-over popup that lists the result of each player and shows how much experience the user
 * gained. initView inflates the layout and hides the cancel button and its divider so that only OK
 * remains, then wraps the layout in a full-screen, focusable PopupWindow. initData attaches a
 * vertical RecyclerView adapter. setData stores the result, finds the user's own player by seat,
 * fills the list and the experience text, and shows the title with "(1)". The inherited countdown
 * rewrites that number each second, and either completion or OK closes the popup.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.PopGameResultListAdapter;
import com.fu.ktalk.model.gamemodel.GameResult;

import java.util.ArrayList;

/**
 * 您赢了
 */
public class PopYouWin extends BasePopWindows implements android.view.View
        .OnClickListener {
    private Context mContext;
    private View rootView;
    private PopupWindow popWindow;

    private TextView titleTv;
    private Button OK;

    private RecyclerView grRecyclerView;
    private PopGameResultListAdapter gameResultListAdapter;
    private GameResult gr;
    /**
     * The user's own entry in gr.pList, matched by seat; it stays null when no player has that
     * seat.
     */
    private GameResult.Player self;
    private TextView winExp;

    public PopYouWin(Context mContext, View rootV) {
        this.mContext = mContext;
        this.rootView = rootV;
        initView();
        initData();
    }

    private void initData() {
        LinearLayoutManager mgr = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        grRecyclerView.setLayoutManager(mgr);
        gameResultListAdapter = new PopGameResultListAdapter(mContext);
        grRecyclerView.setAdapter(gameResultListAdapter);
    }

    private void initView() {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout
                .pop_you_win, null);
        grRecyclerView = (RecyclerView) layoutView.findViewById(R.id
                .you_win_rcv);
        grRecyclerView.setHasFixedSize(true);
        titleTv = (TextView) layoutView.findViewById(R.id
                .game_dialog_title_tv);
        winExp = (TextView) layoutView.findViewById(R.id.win_exp);
        Button cancel = (Button) layoutView.findViewById(R.id
                .game_dialog_bottom_cancle);
        View lineV = layoutView.findViewById(R.id
                .game_dialog_bottom_btn_line);
        OK = (Button) layoutView.findViewById(R.id.game_dialog_bottom_ok);
        OK.setOnClickListener(this);

        cancel.setVisibility(View.GONE);
        lineV.setVisibility(View.GONE);

        popWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, unlike the vote popup, so the window takes input focus while it is shown.
        popWindow.setFocusable(true);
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

    public void setData(GameResult gr, SendDataListener listener, int
            selfPos) {
        this.listener = listener;
        this.gr = gr;
        // This must come after gr is assigned, because getSelfByPos reads gr.pList.
        this.self = getSelfByPos(selfPos);
        gameResultListAdapter.addItem(gr, selfPos, self);
        showExp(gr);
        setDesc("1");
        gameResultListAdapter.notifyDataSetChanged();
    }

    private void setWinExp(String t) {
        winExp.setText(t);
    }

    @Nullable
    private GameResult.Player getSelfByPos(int selfPos) {
        GameResult.Player self = null;
        ArrayList<GameResult.Player> ps = gr.pList;
        for (int i = 0; i < ps.size(); i++) {
            if (ps.get(i).pos == selfPos) {
                self = ps.get(i);
                break;
            }
        }
        return self;
    }

    private void setDesc(String time) {
        String title = mContext.getString(R.string.game_over)
                + "(" + time + ")";
        titleTv.setText(title);
    }

    /**
     * The user gets "+30" when their own camp matches the winning camp and "+6" otherwise,
     * including when self is null. For example, with gr.camp "2", a player in camp "2" sees "+30"
     * and a player in camp "1" sees "+6". A camp other than "1", "2" or "3", or a null result,
     * leaves the text unchanged.
     */
    private void showExp(GameResult gr) {
        if (gr != null) {
            if ("1".equals(gr.camp)) {
                if (self != null && self.camp.equals("1")) setWinExp("+30");
                else setWinExp("+6");
            } else if ("2".equals(gr.camp)) {
                if (self != null && self.camp.equals("2")) setWinExp("+30");
                else setWinExp("+6");
            } else if ("3".equals(gr.camp)) {
                if (self != null && self.camp.equals("3")) setWinExp("+30");
                else setWinExp("+6");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == OK) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Unlike PopVoteKill, this dismisses without first checking isShowing.
        if (popWindow != null) popWindow.dismiss();
    }

    @Override
    public void onPerSecond(int time) {
        // Each tick replaces the "(1)" set in setData with the seconds remaining.
        setDesc(String.valueOf(time));
    }
}
