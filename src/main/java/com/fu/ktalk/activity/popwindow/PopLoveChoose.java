/*
 * Shows a countdown popup in which the player picks exactly two other players as lovers from a
 * grid. A pick is held in two places: the players list and the checked state of each
 * PlayerHeadView. OK with exactly two picks builds a GameXml.selLover order from selfPos and the
 * two picked positions, and hands it to listener.sendOrder. The timer hooks from BasePopWindows
 * keep the title showing the remaining seconds and close the popup when time runs out. Call
 * setLoveChooseData before showPopView, because it supplies the adapter's users, the listener and
 * selfPos.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.LoveChooseAdapter;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.model.PlayRoom.User;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;

/**
 * Description：爱心选择
 */
public class PopLoveChoose extends BasePopWindows implements OnClickListener, OnItemClickListener {
    /**
     * tag
     */
    public static final String TAG = "PopLoveChoose";
    /**
     * context
     */
    private Context mContext;
    /**
     * 弹框根view
     */
    private View rootView;
    /**
     * 根view
     */
    private View layoutView;
    /**
     * gridview
     */
    private GridView gridView;
    /**
     * 选择项适配器
     */
    private LoveChooseAdapter adapter;
    /**
     * 标题title
     */
    private TextView titleTv;
    /**
     * 选择玩家
     */
    private ArrayList<User> users;
    
    /**
     * The player's own position; a negative value makes every grid tap be ignored.
     */
    private int selfPos;

    private Button cancle, OK;

    /**
     * poppupwindow
     */
    private PopupWindow popWindow;

    /**
     * Stays empty unless OK is pressed with exactly two picks.
     */
    private String order = "";

    /**
     * Holds at most two users, in the order they were tapped.
     */
    private ArrayList<User> players = new ArrayList<>();

    /**
     * initView must come first, because initData attaches the adapter to the gridView created
     * there; the popup is not focusable.
     */
    public PopLoveChoose(Context mContext, View rootV) {
        this.mContext = mContext;
        this.rootView = rootV;
        initView();
        popWindow = new PopupWindow(layoutView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
    
    /**
     * listener is the field inherited from BasePopWindows; the adapter also receives selfPos with
     * the users.
     */
    public void setLoveChooseData(ArrayList<PlayRoom.User> users, SendDataListener listener, int selfPos) {
        this.users = users;
        this.listener = listener;
        this.selfPos = selfPos;
        adapter.addUsers(users, selfPos);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        layoutView = LayoutInflater.from(mContext).inflate(R.layout.pop_love_choose, null);
        gridView = (GridView) layoutView.findViewById(R.id.love_choose_gv);
        titleTv = (TextView) layoutView.findViewById(R.id.game_dialog_title_tv);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp6));
        cancle = (Button) layoutView.findViewById(R.id.game_dialog_bottom_cancle);
        View lineV = layoutView.findViewById(R.id.game_dialog_bottom_btn_line);
        OK = (Button) layoutView.findViewById(R.id.game_dialog_bottom_ok);
        cancle.setOnClickListener(this);
        // With cancel hidden, the popup closes only through OK or the timer.
        cancle.setVisibility(View.GONE);
        lineV.setVisibility(View.GONE);
        OK.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        adapter = new LoveChooseAdapter(mContext, null);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == OK) {
            // With zero, one or (in principle) three picks, a toast is shown and the method
            // returns, so the popup stays open.
            if (players.size() != 2) {
                BeldelinToastUtil.showMessage(mContext, "please select two players");// 显示提示
                return;
            }
            // Example: with selfPos 3 and picks at positions 1 and 5, the call is selLover("3",
            // "1", "5").
            order = GameXml.selLover(String.valueOf(selfPos), String.valueOf(players.get(0).pos), String.valueOf(players.get(1).pos));
        } else if (v == cancle) {
            order = "";
        }

        // Without a listener the order is dropped, but the popup still closes.
        if (listener != null) {
            listener.sendOrder(order);
        }

        popWindow.dismiss();
        // Stopping and clearing the timer keeps a later tick or onComplete from acting on the
        // closed popup.
        if(timeUtil!= null){
        	timeUtil.stop();
        	timeUtil = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid cell's tag holds its PlayerHeadView; taps with a missing tag or a missing user
        // are ignored.
        PlayerHeadView playHeadView = (PlayerHeadView) view.getTag();
        User user = adapter.getItem(position);
        if (playHeadView == null || user == null) {
            return;
        }
        int othersPos = user.pos;
        if(selfPos< 0 || othersPos< 0){ 
        	return;
        }
        
        // A tap toggles the pick: a checked head is unchecked and removed from players, and an
        // unchecked head is checked and added.
        if (playHeadView.isChecked()) {
            playHeadView.setHasChecked(false);
            if (players.contains(user)) {
                players.remove(user);
            }
        } else {
            // A third pick is refused with a toast, leaving the first two picks untouched.
            if (players.size() >= 2) {
                // 只能选两个人
                BeldelinToastUtil.showMessage(mContext, "only two player");
                return;
            }

            playHeadView.setHasChecked(true);
            if (!players.contains(user)) {
                players.add(user);
            }
        }
        // Redraws the grid so the new checked states show.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // When time runs out, the popup closes here without calling listener.sendOrder.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onPerSecond(int time) {
        // Example: with 8 seconds left, the title becomes the love_choose text followed by "(8)".
        String titleText = mContext.getString(R.string.love_choose) + "(" + time + ")";
        titleTv.setText(titleText);
    }

}
