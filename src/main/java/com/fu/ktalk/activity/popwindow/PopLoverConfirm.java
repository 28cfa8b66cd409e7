/*
 * Shows a countdown popup that displays a pair of lovers for confirmation. type picks which title
 * the timer shows: one text for POP_TYPE_AMOR_CONFIRM, another for POP_TYPE_LOVE_CONFIRM.
 * setLoveConfirmData fills the grid adapter and builds a sentence listing each lover's position.
 * On OK, the empty order is passed to the listener, the popup closes and the timer stops; when the
 * timer runs out on its own, only the popup closes.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.LoveConfirmAdapter;
import com.fu.ktalk.model.gamemodel.LoveInfoShow;
import com.fu.ktalk.utils.PopWindowsFactory;
import com.fu.ktalk.utils.StringUtils;

import java.util.ArrayList;

/**
 * Description：情侣信息确认
 */
public class PopLoverConfirm extends BasePopWindows implements OnClickListener {

    /**
     * tag
     */
    public static final String TAG = "PopLoverConfirm";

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
     * adapter
     */
    private LoveConfirmAdapter adapter;

    /**
     * 标题title
     */
    private TextView titleTv;

    /**
     * 选择确认
     */
    private TextView desInfoTv;

    /**
     * love player
     */
    private ArrayList<LoveInfoShow> loverPlayers;

    /**
     * Stored, and passed to the adapter.
     */
    private int selfPos;

    private Button cancle, OK;
    /**
     * Selects the title text in onPerSecond; any other value leaves the title empty.
     */
    private byte type;
    /**
     * poppupwindow
     */
    private PopupWindow popWindow;

    private String order = "";

    /**
     * initView must come before initData, because the adapter is attached to the gridView that
     * initView finds.
     */
    public PopLoverConfirm(Context mContext, byte type, View rootV) {
        this.mContext = mContext;
        this.rootView = rootV;
        this.type = type;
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
     * A null list stores nothing, not even the listener, so a later OK calls no listener.
     */
    public void setLoveConfirmData(ArrayList<LoveInfoShow> loveInfoShows, SendDataListener listener, int selfPos) {
        if (loveInfoShows != null) {
            this.loverPlayers = loveInfoShows;
            this.listener = listener;
            this.selfPos = selfPos;
            adapter.addLoveInfo(loverPlayers, selfPos);
            String player = mContext.getString(R.string.player);
            String and = mContext.getString(R.string.and);
            // If anything in building the text throws, the stack trace is printed and the
            // description keeps its previous text.
            try {
                // An empty list leaves the description as it was in the layout.
                if (loverPlayers.size() > 0) {
                    String descInfo = "";
                    for (LoveInfoShow lp : loverPlayers) {
                        // Each lover adds the player text, the position from showPlayerPos in
                        // brackets, and the "and" text. For two lovers this gives "player[ A ] and
                        // player[ B ] and", where A and B are the shown positions.
                        descInfo = descInfo + player + "[ " + StringUtils.showPlayerPos(lp.position) + " ] " + and;
                    }
                    // Cuts off the trailing "and" text, leaving "player[ A ] and player[ B ] "
                    // before the lover_now text is appended.
                    descInfo = descInfo.substring(0, descInfo.length() - and.length());
                    descInfo = descInfo + mContext.getString(R.string.lover_now);
                    desInfoTv.setText(descInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initView() {
        layoutView = LayoutInflater.from(mContext).inflate(R.layout.pop_love_confirm, null);
        gridView = (GridView) layoutView.findViewById(R.id.love_confirm_gv);
        titleTv = (TextView) layoutView.findViewById(R.id.game_dialog_title_tv);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp7));
        cancle = (Button) layoutView.findViewById(R.id.game_dialog_bottom_cancle);
        View lineV = layoutView.findViewById(R.id.game_dialog_bottom_btn_line);
        desInfoTv = (TextView) layoutView.findViewById(R.id.love_confirm_des_tv);
        OK = (Button) layoutView.findViewById(R.id.game_dialog_bottom_ok);
        cancle.setOnClickListener(this);
        cancle.setVisibility(View.GONE);
        lineV.setVisibility(View.GONE);
        OK.setOnClickListener(this);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        adapter = new LoveConfirmAdapter(mContext, null);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == OK) {
            // Both types and the cancel branch all set an empty string, so the order passed to the
            // listener is always "".
            if (type == PopWindowsFactory.POP_TYPE_AMOR_CONFIRM) {
                order = "";
            } else if (type == PopWindowsFactory.POP_TYPE_LOVE_CONFIRM) {
                order = "";
            }
        } else if (v == cancle) {
            order = "";
        }

        if (listener != null) {
            listener.sendOrder(order);
        }

        // Closing here and stopping the timer keeps onComplete from running later for this popup.
        popWindow.dismiss();
        if(timeUtil!= null){
        	timeUtil.stop();
        	timeUtil = null;
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // On timeout the popup closes without calling the listener.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onPerSecond(int time) {
        // Starts empty, so a type that matches neither constant shows an empty title.
        String titleText = "";
        if (type == PopWindowsFactory.POP_TYPE_AMOR_CONFIRM) {
            // Example: 5 seconds left with the amor type shows the love_hit text followed by
            // "(5)".
            titleText = mContext.getString(R.string.love_hit) + "(" + time + ")";
        } else if (type == PopWindowsFactory.POP_TYPE_LOVE_CONFIRM) {
            titleText = mContext.getString(R.string.love_confrim) + "(" + time + ")";
        }
        titleTv.setText(titleText);
    }

}
