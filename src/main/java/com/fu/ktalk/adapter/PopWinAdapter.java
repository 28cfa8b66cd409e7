/*
 * Backs the player-head grid inside each result row. PopGameResultListAdapter.refreshData creates
 * one per bind and gives it a camp's players and the local seat through addItem. Each bound cell
 * shows seat pos + 1, the icon, the role icon when set, and the checked background for the local
 * player.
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

public class PopWinAdapter extends RecyclerView.Adapter<PopWinAdapter.GameResultViewHolder> {
    private String TAG = "PopWinAdapter";
    private Context mContext;
    private ArrayList<GameResult.Player> players;

    private int selfPos = -1;

    /**
     * Package-private; starts with an empty list, so getItemCount is 0 before addItem.
     */
    PopWinAdapter(Context ctx) {
        this.mContext = ctx;
        if (players == null) {
            players = new ArrayList<>();
        }
    }

    public PopWinAdapter(Context ctx, ArrayList<GameResult.Player> listData, int selfPos) {
        this(ctx);
        addItem(listData, selfPos);
    }


    /**
     * Defers to the base class, so every cell uses the one layout inflated below.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public GameResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameResultViewHolder holder = new GameResultViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.layout_you_win_item_hv, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(GameResultViewHolder holder, int position) {
        holder.phv.setNubText(String.valueOf(players.get(position).pos + 1));
        if (players.get(position).pos == selfPos) {
            holder.phv.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
        } else {
            holder.phv.setBackGround(PlayerHeadView.TYPE_NORMAL);
        }
        if (players.get(position).role != null) {
            holder.phv.setRoleIcon(players.get(position).role);
        }

        holder.phv.setPlayerHead(players.get(position).icon);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Appends to the current players rather than replacing them, so two calls on one adapter show
     * both lists. An empty list adds nothing but still notifies. selfPos is stored after
     * notifyDataSetChanged, which only schedules a rebind, so the cells are bound with the new
     * value.
     */
    void addItem(ArrayList<GameResult.Player> winList, int selfPos) {
        if (winList.size() > 0) {
            players.addAll(winList);
        }
        notifyDataSetChanged();
        this.selfPos = selfPos;
    }


    class GameResultViewHolder extends RecyclerView.ViewHolder {
        PlayerHeadView phv;

        private GameResultViewHolder(View itemView) {
            super(itemView);
            phv = (PlayerHeadView) itemView.findViewById(R.id.you_win_phv_id);
        }

    }

}
