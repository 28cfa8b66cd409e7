/*
 * Shows the room's users as a grid of player heads for the sheriff vote. addUsers stores the list,
 * the local player's seat and that player's selfRole map from seat to role, then sorts the users.
 * selectTarget records the local seat and the chosen target, then redraws. Each cell highlights
 * the local player, marks the target as checked, shows the seat text and head icon, and adds a
 * role icon when the local player's map has one for that seat.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fu.ktalk.R;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.utils.StringUtils;
import com.fu.ktalk.viewes.PlayerHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Description: 警长竞选投票
 */

public class SheriffRunVoteAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<PlayRoom.User> users;

    private int selfPos = -1;

    /**
     * Row index of the chosen target, not a seat: dealLogical compares it with the list position.
     * -1 leaves every row unchecked.
     */
    private int othersPos = -1;

    /**
     * Local player's role map keyed by seat number as a string; null when no user sits at selfPos.
     */
    private HashMap<String, String> roleHm;

    public SheriffRunVoteAdapter(Context context, ArrayList<PlayRoom.User> users) {
        this.ctx = context;
        this.users = users;
    }

    public void addUsers(ArrayList<PlayRoom.User> users, int selfPos) {
        if (this.users == null) {
            this.users = new ArrayList<>();
        }
        if (users != null)
            this.users = users;
        this.selfPos = selfPos;
        // Read before sorting; the map is keyed by seat, so the reorder below does not change
        // which role each seat gets.
        roleHm = getUserIndex() >= 0 ? this.users.get(getUserIndex()).selfRole : null;
        // Sorts the stored list in place by PlayRoom.User's natural order; row indexes, and so
        // othersPos, refer to this sorted order.
        Collections.sort(this.users);
        notifyDataSetChanged();
    }

    public void selectTarget(int selfPos, int othersPos) {
        this.selfPos = selfPos;
        this.othersPos = othersPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public PlayRoom.User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Builds the head view in code as an x62 square and tags it with its holder, so recycled
        // views skip this setup.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout.LayoutParams playerLp = new LinearLayout.LayoutParams(
                    (int) ctx.getResources().getDimension(R.dimen.x62),
                    (int) ctx.getResources().getDimension(R.dimen.x62));
            PlayerHeadView playerHeadView = new PlayerHeadView(ctx);
            playerHeadView.setLayoutParams(playerLp);
            holder.headView = playerHeadView;
            convertView = holder.headView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        dealLogical(holder, position);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {

        return true;
    }

    private void dealLogical(ViewHolder holder, int position) {
        int userIndex = getUserIndex();
        // Highlights the row whose user sits at selfPos; getUserIndex scans the whole list on
        // every bind.
        if (userIndex >= 0) {
            if (position == userIndex) {
                holder.headView.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
            } else {
                holder.headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
            }
        } else {
            holder.headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
        }
        String p = StringUtils.showPlayerPos(users.get(position).pos);
        holder.headView.setNubText(p);
        holder.headView.setPlayerHead(users.get(position).icon);
        if (othersPos >= 0) {
            if (position == othersPos) {
                holder.headView.setHasChecked(true);
            } else {
                holder.headView.setHasChecked(false);
            }
        } else {
            holder.headView.setHasChecked(false);
        }
        try {
            // Role icons need both a map and a known local seat. For example, if the map holds a
            // role under "3", the user at seat 3 gets that icon; seats missing from the map get no
            // setRoleIcon call.
            if (roleHm != null && roleHm.size() >= 0) {
                if (selfPos >= 0) {
                    String val = roleHm.get("" + users.get(position).pos);

                    if (!TextUtils.isEmpty(val)) {
                        holder.headView.setRoleIcon(val);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Index of the first user whose pos equals selfPos, or -1 when none does.
     */
    private int getUserIndex() {
        int index = -1;
        for (int i = 0; i < users.size(); i++) {
            PlayRoom.User u = users.get(i);
            if (u.pos == selfPos) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static class ViewHolder {
        public PlayerHeadView headView;
    }
}
