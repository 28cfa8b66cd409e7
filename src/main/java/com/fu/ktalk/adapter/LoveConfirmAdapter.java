/*
 * Shows LoveInfoShow entries as square seat heads, each with a heart mark, and highlights the
 * local player's entry. addLoveInfo appends entries in the given order and records the local seat;
 * no sorting or role lookup happens here. Each bind searches the list for the entry at that seat.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fu.ktalk.R;
import com.fu.ktalk.model.gamemodel.LoveInfoShow;
import com.fu.ktalk.utils.StringUtils;
import com.fu.ktalk.viewes.PlayerHeadView;

import java.util.ArrayList;
import java.util.HashMap;

public class LoveConfirmAdapter extends BaseAdapter{
	private Context ctx;
	private ArrayList<LoveInfoShow> users;
	private int selfPos;
	private HashMap<String,String> roleHm;
	
	public LoveConfirmAdapter(Context ctx,ArrayList<LoveInfoShow> users) {
		this.ctx = ctx;
		this.users = users;
	}
	
	/**
	 * Entries are appended, not replaced, so calling this twice with the same data shows each
	 * entry twice.
	 */
	public void addLoveInfo(ArrayList<LoveInfoShow> loves,int selfPos){
		if (this.users == null) {
			this.users = new ArrayList<>();
		}
		this.selfPos=selfPos;
		this.users.addAll(loves);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return users==null?0:users.size();
	}

	@Override
	public LoveInfoShow getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerHeadView playerHeadView;
		if (convertView==null) {
			playerHeadView=new PlayerHeadView(ctx);
		}else {
			// Rows are PlayerHeadView instances themselves, so a recycled view is cast directly.
			playerHeadView=(PlayerHeadView) convertView;
		}
		int wh=(int) ctx.getResources().getDimension(R.dimen.x62);
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(wh, wh);
		playerHeadView.setLayoutParams(lp);
		dealLogical(playerHeadView,position);
		return playerHeadView;
	}

	/**
	 * Returns the list index of the entry whose position equals selfPos, or -1 when none matches.
	 */
	private int getUserIndex(){
		for (int i = 0; i < users.size(); i++) {
			LoveInfoShow u=users.get(i);
			if (u.position==selfPos) {
				return i;
			}
		}
		
		return -1;
	}
	
	private void dealLogical(PlayerHeadView headView,int pos){
		LoveInfoShow u=users.get(pos);
		if (u!=null) {
			// This local holds a list index, not the seat kept in the field of the same name. When
			// it is -1, every head is drawn normal.
			int selfPos = getUserIndex();
			if (selfPos >= 0) {
				if (pos == selfPos) {
					headView.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
				} else {
					headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
				}
			}else{
				headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
			}
			headView.setNubText(StringUtils.showPlayerPos(users.get(pos).position));
			headView.setPlayerHead(users.get(pos).iconUrl);
			headView.setHasHeart(true);
		}
	}
}
