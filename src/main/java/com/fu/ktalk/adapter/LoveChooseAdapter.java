/*
 * Shows room players as square seat heads, highlighting the local player and overlaying the role
 * icons that player's selfRole map holds. addUsers appends players, records the local seat and
 * takes that player's selfRole map. It then sorts the list by the User type's own ordering and
 * refreshes. Each bind finds the local player's list index again, so the highlight follows the
 * sorted order.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fu.ktalk.R;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.viewes.PlayerHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LoveChooseAdapter extends BaseAdapter{
	private Context ctx;
	private ArrayList<PlayRoom.User> users;
	private int selfPos;
	/**
	 * Role names keyed by seat number as a string, taken from the local player's selfRole; null
	 * when no user sits at selfPos.
	 */
	private HashMap<String,String> roleHm;
	
	public LoveChooseAdapter(Context ctx,ArrayList<PlayRoom.User> users) {
		this.ctx = ctx;
		this.users = users;
	}
	
	public void addUsers(ArrayList<PlayRoom.User> users,int selfPos) {
		if (this.users == null) {
			this.users = new ArrayList<>();
		}
		this.selfPos=selfPos;
		this.users.addAll(users);
		// If no user sits at selfPos, roleHm becomes null and no role icons are drawn.
		roleHm=getUserIndex()>=0?this.users.get(getUserIndex()).selfRole:null;
		Collections.sort(this.users);
		notifyDataSetChanged();
	}	
	
	@Override
	public int getCount() {
		return users==null?0:users.size();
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
		PlayerHeadView playerHeadView;
		if (convertView==null) {
			playerHeadView=new PlayerHeadView(ctx);
			// The view is its own tag, so a recycled convertView resolves to the head view itself.
			playerHeadView.setTag(playerHeadView);
		}else {
			playerHeadView=(PlayerHeadView) convertView.getTag();
		}
		// Every head gets the same square size, taken from the x62 dimension.
		int wh=(int) ctx.getResources().getDimension(R.dimen.x62);
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(wh, wh);
		playerHeadView.setLayoutParams(lp);
		dealLogical(playerHeadView,position);
		return playerHeadView;
	}

	/**
	 * Returns the list index of the user at seat selfPos, or -1 if no user has that seat.
	 */
	private int getUserIndex(){
		for (int i = 0; i < users.size(); i++) {
			PlayRoom.User u=users.get(i);
			if (u.pos==selfPos) {
				return i;
			}
		}
		
		return -1;
	}
	
	private void dealLogical(PlayerHeadView headView,int pos){
		PlayRoom.User u=users.get(pos);
		if (u!=null) {
			if (pos==getUserIndex()) {
				headView.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
			}else{
				headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
			}
			// Seats are stored from 0 but shown from 1, so seat 0 is labelled "1".
			int p=users.get(pos).pos+1;
			headView.setNubText(String.valueOf(p));
			headView.setPlayerHead(users.get(pos).icon);
			if (roleHm!=null) {
				// No role icon is set for a seat that is missing from the map or mapped to an
				// empty string.
				String val=roleHm.get(""+users.get(pos).pos);
				if (!TextUtils.isEmpty(val)) {
					headView.setRoleIcon(val);
				}
			}
		}
	}
}
