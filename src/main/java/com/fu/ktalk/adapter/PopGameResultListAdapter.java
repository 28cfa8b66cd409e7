/*
 * Shows the end-of-game result as up to three rows, each with a camp label, a victory or defeat
 * label and a four-column grid of that camp's players. addItem splits the result's players into
 * villager, werewolf and cupid lists by their camp string, and stores the local player's seat.
 * onBindViewHolder reads the winning camp from that same object. Row 0 always shows the winners
 * and rows 1 and 2 show the other camps. Each row hands its player list to a fresh PopWinAdapter
 * through the holder's refreshData.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.model.gamemodel.GameResult;
import com.fu.ktalk.model.gamemodel.GameResultCamp;

import java.util.ArrayList;

/**
 * Description: 游戏结束时左右分别站边
 */

public class PopGameResultListAdapter extends RecyclerView.Adapter<PopGameResultListAdapter.GameResultViewHolder> {
    private String TAG = "PopLosAdapter";
    private Context mContext;

    /**
     * Null until addItem runs; while null, getItemCount returns 0 and binding sets nothing. A new
     * one is built on every addItem call.
     */
    private GameResultCamp gameResultCamp;

    /**
     * Seat of the local player, passed to every inner grid so that player's head gets the checked
     * background; -1 until addItem sets it.
     */
    private int selfPos = -1;

    public PopGameResultListAdapter(Context ctx) {
        mContext = ctx;
    }

    @Override
    public GameResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameResultViewHolder holder = new GameResultViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.layout_you_win_lv_item, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(GameResultViewHolder holder, int position) {
        // position 0 1 2; type 0 = villager, 1 = werewolf, 2 = cupid
        if (gameResultCamp != null) {
            // Row 0 is the camp named by gameResultCamp.camp, shown with the victory text and
            // colour.
            if (position == 0) {
                int type = -1;
                // Turns the winning camp string into the type used below: "1" gives 0, "2" gives 1
                // and "3" gives 2. Any other value leaves -1, so no case matches and only the
                // right label is set.
                switch (gameResultCamp.camp) {
                    case "1":
                        type = 0;
                        break;
                    case "2":
                        type = 1;
                        break;
                    case "3":
                        type = 2;
                        break;
                    default:
                        break;
                }

                switch (type) {
                    case 0:
                        holder.left_tv.setText(mContext.getString(R.string.villager));
                        // The grid is only rebuilt when the camp has players, so refreshData is
                        // never handed an empty list.
                        if (gameResultCamp.villager.size() > 0) {
                            holder.refreshData(gameResultCamp.villager, this.selfPos);
                        }
                        break;
                    case 1:
                        holder.left_tv.setText(mContext.getString(R.string.werewolf));
                        if (gameResultCamp.wereWolf.size() > 0) {
                            holder.refreshData(gameResultCamp.wereWolf, this.selfPos);

                        }
                        break;
                    case 2:
                        holder.left_tv.setText(mContext.getString(R.string.cupid));
                        if (gameResultCamp.cupid.size() > 0) {
                            holder.refreshData(gameResultCamp.cupid, this.selfPos);
                        }
                        break;
                }
                holder.right_tv.setText(mContext.getString(R.string.victory));
                holder.right_tv.setTextColor(mContext.getResources().getColor(R.color.color_13));

            } else if (position == 1) {
                int type = -1;
                switch (gameResultCamp.camp) {
                    case "1":
                        type = 0;
                        break;
                    case "2":
                        type = 1;
                        break;
                    case "3":
                        type = 2;
                        break;
                    default:
                        break;
                }
                switch (type) {
                    case 0:
                        holder.left_tv.setText(mContext.getString(R.string.werewolf));
                        if (gameResultCamp.wereWolf.size() > 0) {
                            holder.refreshData(gameResultCamp.wereWolf, this.selfPos);
                        }
                        break;
                    case 1:
                        holder.left_tv.setText(mContext.getString(R.string.villager));
                        if (gameResultCamp.villager.size() > 0) {
                            holder.refreshData(gameResultCamp.villager, this.selfPos);
                        }
                        break;
                    case 2:
                        holder.left_tv.setText(mContext.getString(R.string.werewolf));
                        if (gameResultCamp.cupid.size() > 0) {
                            holder.refreshData(gameResultCamp.wereWolf, this.selfPos);
                        }
                        break;
                }
                holder.right_tv.setText(mContext.getString(R.string.def));

            } else if (position == 2) {
                int type = -1;
                String camp = gameResultCamp.camp;
                switch (camp) {
                    case "1":
                        type = 0;
                        break;
                    case "2":
                        type = 1;
                        break;
                    case "3":
                        type = 2;
                        break;
                    default:
                        break;
                }
                switch (type) {
                    case 0:
                        holder.left_tv.setText(mContext.getString(R.string.cupid));
                        if (gameResultCamp.cupid.size() > 0) {
                            holder.refreshData(gameResultCamp.cupid, this.selfPos);
                        }
                        break;
                    case 1:
                        holder.left_tv.setText(mContext.getString(R.string.cupid));
                        if (gameResultCamp.cupid.size() > 0) {
                            holder.refreshData(gameResultCamp.cupid, this.selfPos);
                        }
                        break;
                    case 2:
                        holder.left_tv.setText(mContext.getString(R.string.villager));
                        if (gameResultCamp.cupid.size() > 0) {
                            holder.refreshData(gameResultCamp.villager, this.selfPos);
                        }
                        break;
                }
                holder.right_tv.setText(mContext.getString(R.string.def));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per non-empty camp, 0 to 3, or all 3 rows when the cupid camp has players, since
        // each camp keeps a fixed row. For example, villagers and werewolves with no cupid give 2
        // rows, so only positions 0 and 1 are bound.
        int count = 0;
        if (gameResultCamp != null) {
            if (gameResultCamp.cupid.size() > 0) {
                return 3;
            }
            if (gameResultCamp.wereWolf.size() > 0) {
                count += 1;
            }
            if (gameResultCamp.villager.size() > 0) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Replaces the shown result by rebuilding the camp lists from mg and storing selfPos. No
     * notify call is made here, so rows redraw only when the adapter is next set or notified. For
     * example, players with camps "1" and "2" fill villager and wereWolf, leaving cupid empty and
     * the list at two rows.
     */
    public void addItem(GameResult mg, int selfPos, GameResult.Player me) {
        addGrCamp(mg);
        this.selfPos = selfPos;

    }

    /**
     * One result row: camp label on the left, outcome label on the right and a nested grid of
     * player heads.
     */
    class GameResultViewHolder extends RecyclerView.ViewHolder {
        private TextView left_tv;
        private TextView right_tv;
        private RecyclerView recyclerView;

        private GameResultViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.you_win_rv_1);
            left_tv = (TextView) itemView.findViewById(R.id.you_win_left_tv);
            right_tv = (TextView) itemView.findViewById(R.id.you_win_right_tv);
        }

        /**
         * A new PopWinAdapter is made on each call, so a recycled row shows only the list passed
         * here.
         */
        private void refreshData(ArrayList<GameResult.Player> listData, int selfPos) {
            PopWinAdapter popWinAdapter = new PopWinAdapter(mContext);
            GridLayoutManager mgr = new GridLayoutManager(mContext, 4);
            recyclerView.setLayoutManager(mgr);
            popWinAdapter.addItem(listData, selfPos);
            // Sizes the nested grid to the four-wide rows it needs, capped at three: 1 to 4
            // players give one row, 5 to 8 give two, 9 or more give three. For example, 6 players
            // give x62 * 2 + x10 * 2.
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            int itemHeight = (int) mContext.getResources().getDimension(R.dimen.x62);
            int itemPadding = (int) mContext.getResources().getDimension(R.dimen.x10);
            if (listData.size() > 4 && listData.size() <= 8) {
                layoutParams.height = itemHeight * 2 + itemPadding * 2;
            } else if (listData.size() > 8) {
                layoutParams.height = itemHeight * 3 + itemPadding * 3;
            } else {
                layoutParams.height = itemHeight + itemPadding;
            }
            recyclerView.setLayoutParams(layoutParams);
            // The height is set explicitly just above, so item changes need not resize the grid.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(popWinAdapter);
        }
    }

    /**
     * Starts from a new GameResultCamp so players from an earlier result do not pile up. Camp "1"
     * goes to villager, "2" to wereWolf and "3" to cupid. A player with any other camp value lands
     * in no list and so in no row.
     */
    private void addGrCamp(GameResult gr) {
        gameResultCamp = new GameResultCamp();
        gameResultCamp.camp = gr.camp;
        for (GameResult.Player p : gr.pList) {
            switch (p.camp) {
                case "1":
                    gameResultCamp.villager.add(p);
                    break;
                case "2":
                    gameResultCamp.wereWolf.add(p);
                    break;
                case "3":
                    gameResultCamp.cupid.add(p);
                    break;
                default:
                    break;
            }
        }
    }

}
