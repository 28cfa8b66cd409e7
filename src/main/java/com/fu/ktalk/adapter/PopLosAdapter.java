/*
 * Fills a list of player heads from a list of players. Each row shows the seat as pos + 1, the
 * player's icon and the role icon when role is set, and it uses the checked background for the
 * player whose pos equals selfPos. addItem and setSelfPos store their values without notifying, so
 * the caller must set or refresh the adapter afterwards.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fu.ktalk.R;
import com.fu.ktalk.model.gamemodel.GameResult;
import com.fu.ktalk.viewes.PlayerHeadView;

import java.util.ArrayList;

public class PopLosAdapter extends RecyclerView.Adapter<PopLosAdapter.GameResultViewHolder> {
    private String TAG = "PopLosAdapter";
    private Context mContext;
    private ArrayList<GameResult.Player> lostList;

    /**
     * Seat compared with each player's pos; -1 until setSelfPos runs.
     */
    private int selfPos = -1;

    public PopLosAdapter(Context ctx) {
        this.mContext = ctx;
        if (lostList == null) {
            lostList = new ArrayList<>();
        }
    }

    @Override
    public GameResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameResultViewHolder holder = new GameResultViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.layout_you_win_item_hv, parent, false));
        return holder;
    }

    public void setSelfPos(int pos) {
        this.selfPos = pos;
    }

    @Override
    public void onBindViewHolder(GameResultViewHolder holder, int position) {
        holder.phv.setNubText(String.valueOf(lostList.get(position).pos + 1));
        if (lostList.get(position).pos == selfPos) {
            holder.phv.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
        } else {
            holder.phv.setBackGround(PlayerHeadView.TYPE_NORMAL);
        }
        if (lostList.get(position).role != null) {
            holder.phv.setRoleIcon(lostList.get(position).role);
        }
        holder.phv.setPlayerHead(lostList.get(position).icon);
    }

    @Override
    public int getItemCount() {
        return lostList.size();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear on the next bind.
     */
    public void addItem(ArrayList<GameResult.Player> losList) {
        lostList = losList;
    }


    class GameResultViewHolder extends RecyclerView.ViewHolder {
        PlayerHeadView phv;

        private GameResultViewHolder(View itemView) {
            super(itemView);
            phv = (PlayerHeadView) itemView.findViewById(R.id.you_win_phv_id);
        }
    }

}
