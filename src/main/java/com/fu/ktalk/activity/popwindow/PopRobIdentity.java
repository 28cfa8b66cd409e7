/*
 * Shows a full-screen popup offering two or three roles with prices and a countdown, and sends a
 * buyRole order for the tapped card through the SendDataListener. setRoleData must run first: it
 * stores the seat, offer and listener and lays out the cards. With two roles, the first and third
 * cards carry them and the middle card is hidden. onClick sends buyRole with the role mapped to
 * the tapped view (empty for the timer text) if the seat is known, then closes the popup and stops
 * the timer. When the countdown completes, the popup closes without an order.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.model.gamemodel.SellRoleInfo;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.viewes.RobIdentityCardView;

public class PopRobIdentity extends BasePopWindows implements View.OnClickListener {

    private static final String TAG = "PopRobIdentity";
    private Context context;
    private View layoutView;
    private View rootView;
    private SellRoleInfo sellRoleInfo;

    private TextView rob_identity_time;

    public RobIdentityCardView rob_identity_role1;
    public RobIdentityCardView rob_identity_role2;
    public RobIdentityCardView rob_identity_role3;
    /**
     * -1 means no seat was given; onClick sends an order only for values of 0 or more.
     */
    private int selfPos = -1;

    public PopRobIdentity(Context context, View rootView){
        this.context = context;
        this.rootView = rootView;
        layoutView = LayoutInflater.from(context).inflate(R.layout.pop_rab_identity, null);
        popWindow = new PopupWindow(layoutView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView rob_identity_title = (TextView)layoutView.findViewById(R.id.rob_identity_title);
        rob_identity_title.setText(context.getString(R.string.buy_role));
        rob_identity_time = (TextView)layoutView.findViewById(R.id.rob_identity_time);
        rob_identity_role1 = (RobIdentityCardView) layoutView.findViewById(R.id.rob_identity_role1);
        rob_identity_role2 = (RobIdentityCardView) layoutView.findViewById(R.id.rob_identity_role2);
        rob_identity_role3 = (RobIdentityCardView)layoutView.findViewById(R.id.rob_identity_role3);

        popWindow.setFocusable(false);

        rob_identity_time.setOnClickListener(this);
        rob_identity_role1.setOnClickListener(this);
        rob_identity_role2.setOnClickListener(this);
        rob_identity_role3.setOnClickListener(this);
    }

    public void setRoleData(int selfPos, SellRoleInfo info, SendDataListener listener){
        this.listener = listener;
        sellRoleInfo = info;
        this.selfPos = selfPos;

        // A null offer is only logged, and the window is left as it is.
        if(info == null){
            LogUtil.e(TAG,"sellRoleInfo=null");
        }else if(info.rList != null && info.rList.size() == 2){
            rob_identity_role2.setVisibility(View.GONE);
            rob_identity_role1.setVisibility(View.VISIBLE);
            rob_identity_role3.setVisibility(View.VISIBLE);
            SellRoleInfo.Role r0 = info.rList.get(0);
            SellRoleInfo.Role r1 = info.rList.get(1);
            rob_identity_role1.setRoleNameAndGold(r0.role,r0.price);
            rob_identity_role3.setRoleNameAndGold(r1.role,r1.price);
        }else if(info.rList != null && info.rList.size() == 3){
            rob_identity_role2.setVisibility(View.VISIBLE);
            rob_identity_role1.setVisibility(View.VISIBLE);
            rob_identity_role3.setVisibility(View.VISIBLE);
            SellRoleInfo.Role r0 = info.rList.get(0);
            SellRoleInfo.Role r1 = info.rList.get(1);
            SellRoleInfo.Role r2 = info.rList.get(2);
            rob_identity_role1.setRoleNameAndGold(r0.role,r0.price);
            rob_identity_role2.setRoleNameAndGold(r1.role,r1.price);
            rob_identity_role3.setRoleNameAndGold(r2.role,r2.price);

        }else{
            // An offer with no list, or with a size other than 2 or 3, closes the window.
            if(popWindow != null)popWindow.dismiss();
        }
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

    @Override
    public void onClick(View v) {
        if(sellRoleInfo != null){
            String role = "";
            switch (v.getId()){
                case R.id.rob_identity_role1:
                    // The card maps to an index in rList; card 3 means index 1 with two roles and
                    // index 2 with three.
                    role = sellRoleInfo.rList.get(0).role;
                    break;
                case R.id.rob_identity_role2:
                    role = sellRoleInfo.rList.get(1).role;
                    break;
                case R.id.rob_identity_role3:
                    if(sellRoleInfo.rList.size() == 2){
                        role = sellRoleInfo.rList.get(1).role;
                    }else if(sellRoleInfo.rList.size() == 3){
                        role = sellRoleInfo.rList.get(2).role;
                    }
                    break;
            }
            // With no listener or no known seat, the popup still closes without sending anything.
            if(listener != null && selfPos >= 0){
                listener.sendOrder(GameXml.buyRole(selfPos,role));
            }
        }
        if(popWindow != null){
            popWindow.dismiss();
        }
        // Stops the countdown and clears it, so a late timer callback cannot fire on this popup
        // again.
        if(timeUtil != null){
            timeUtil.stop();
            timeUtil = null;
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Countdown end closes a popup that is still showing, without any purchase order.
        if(popWindow != null && popWindow.isShowing()){
            popWindow.dismiss();
        }
    }

    @Override
    public void onPerSecond(int time) {
        // Shows the value from each per-second callback as plain text.
        rob_identity_time.setText(String.valueOf(time));
    }
}
