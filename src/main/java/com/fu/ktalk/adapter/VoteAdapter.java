/*
 * Feeds a list of player seats to a list or grid view, in one of two layouts chosen by type at
 * construction. The add methods merge live players into the held list, sort it and record the
 * viewer's own seat. The select methods record who picked whom. Each of these calls
 * notifyDataSetChanged, which makes the view call getView and redraw every row from these fields.
 * getUserIndex turns the stored own seat number into a row index, so the own row is found again
 * after sorting. Role icons can show only after addUsersHasSelf has run, since only it sets
 * roleHm.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fu.ktalk.R;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.viewes.KillPeopleItemView;
import com.fu.ktalk.viewes.PlayerHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 这个用来显示玩家头像列表的
 */
public class VoteAdapter extends BaseAdapter{
	/**
	 * Compared with type: USER rows show a KillPeopleItemView with vote markers; any other type
	 * shows a PlayerHeadView, and only ROLE also shows role icons.
	 */
	private final static int USER = 1;
	private final static int ROLE = 3;
	private Context ctx;
	/**
	 * Held by reference from the constructor and may be null until an add method creates it;
	 * getCount reports 0 rows while it is null.
	 */
	private ArrayList<PlayRoom.User> users;
	/**
	 * Maps a seat number written as a string to a role value; taken from the own user in
	 * addUsersHasSelf.
	 */
	private HashMap<String,String> roleHm;
	private int type;
	/**
	 * These are seat numbers (pos values counted from 0), and -1 means none; in the non-USER
	 * layout othersPos is matched against the row index instead.
	 */
	private int othersPos = -1;
	private int othersWolfPos = -1;
	private int othersWolfTargetPos = -1;
	
	// 自己
	private int selfPos = -1;
	
	public VoteAdapter(Context ctx,ArrayList<PlayRoom.User> users,int type){
		this.ctx = ctx;
		this.users = users;
		this.type = type;
	}
	
	
	
	/**
	 * Appends each non-null, live user that is not at seat posId and not already in the list (by
	 * contains), then sorts by User's natural order and redraws. Example: posId 2 with live seats
	 * 0, 2 and 4 adds seats 0 and 4.
	 */
	public void addUsersNoSelf(ArrayList<PlayRoom.User> users,int posId){
		if(this.users == null){
			this.users =  new ArrayList<>();
		}
		if(users != null){
			for(PlayRoom.User user : users){
				if(user != null && user.state == GameCon.USERSTATE_LIVE && posId != user.pos && !this.users.contains(user)){
					this.users.add(user);
				}
			}
		}
		
		this.selfPos = posId;
		Collections.sort(this.users);
		notifyDataSetChanged();
	}
	
	/**
	 * Same merge as addUsersNoSelf but keeps the own seat in the list, so its role map can be read
	 * from it.
	 */
	public void addUsersHasSelf(ArrayList<PlayRoom.User> users,int posId){
		if(this.users == null){
			this.users =  new ArrayList<>();
		}
		if(users != null){
			for(PlayRoom.User user : users){
				if(user != null && user.state == GameCon.USERSTATE_LIVE && !this.users.contains(user)){
					this.users.add(user);
				}
			}
		}
		this.selfPos = posId;
		// The index is taken before sorting and used at once. If no user sits at posId, the index
		// is -1 and no role map is kept.
		roleHm = getUserIndex() >= 0 ? this.users.get(getUserIndex()).selfRole : null;
		Collections.sort(this.users);
		notifyDataSetChanged();
	}
	
	/**
	 * 刀人的时候选择判别
	 * @param selfPos
	 * @param selectNub
	 */
	public void selectKillTarget(int selfPos,int selectNub){
		this.selfPos = selfPos;
		// Both values are seat numbers; the USER layout puts the vote marker on the row whose pos
		// equals selectNub.
		this.othersPos = selectNub;
		notifyDataSetChanged();
	}
	
	/**
	 * 其他狼刀人的时候
	 * @param othersWolfPos
	 * @param selectNub
	 */
	public void othersWolfSelectKillTarget(int othersWolfPos,int selectNub){
		// Kept apart from othersPos so that another wolf's pick and one's own pick can show at the
		// same time.
		this.othersWolfPos = othersWolfPos;
		this.othersWolfTargetPos = selectNub;
		notifyDataSetChanged();
	}
	
	/**
	 * 投票的时候选择判别
	 * @param selfPos
	 * @param othersPos
	 */
	public void selectTarget(int selfPos,int othersPos){
		this.selfPos = selfPos;
		this.othersPos = othersPos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users == null ? 0: users.size();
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
		ViewHolder holder = null;
		// Views are recycled: the holder is built once per inflated row and reused, so dealLogical
		// must reset every state it may have set earlier.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.vote_kill_item_view, null);
			// Only the view for the current type is looked up and the other holder field stays
			// null, so type must not change after rows are built.
			if(type == USER){
				holder.killPeopleItemView = (KillPeopleItemView) convertView.findViewById(R.id.vote_kill_item_kill_people_view);
			}else{
				holder.headView = (PlayerHeadView)convertView.findViewById(R.id.vote_kill_item_player_head_view);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		dealLogical(holder, position);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * Fills one row from the adapter's fields. In the USER layout the row whose pos equals
	 * othersPos gets a marker labelled with the own seat number, and every other row removes that
	 * label, so a changed vote moves the marker. Example: selfPos 2 and othersPos 5 put marker "3"
	 * on the row showing "6".
	 */
	private void dealLogical(ViewHolder holder,int position){
		if(type == USER){
			// 刀人
			holder.killPeopleItemView.setVisibility(View.VISIBLE);
			// Compares with the own row's index rather than pos, because sorting moves rows.
			if(position == getUserIndex()){
				// 标记自己
				holder.killPeopleItemView.headView.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
			}else{
				holder.killPeopleItemView.headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
			}
			// Shown numbers are 1-based: pos 0 shows as "1".
			int p = users.get(position).pos + 1;
			holder.killPeopleItemView.headView.setNubText(String.valueOf(p));
			holder.killPeopleItemView.headView.setPlayerHead(users.get(position).icon);

			// 角色为2时显示角色图标
			if (roleHm!=null){
				String val=roleHm.get(""+users.get(position).pos);
				// Only the value "2" sets an icon in this layout; other values leave the icon
				// untouched.
				if ("2".equals(val)){
					holder.killPeopleItemView.headView.setRoleIcon(val);
				}
			}

			// 投往哪个票
			if(othersPos >= 0 && users.get(position).pos == othersPos){
				// 这个是我们自己去点击的。
				holder.killPeopleItemView.selectedN(selfPos + 1);
			}else if(selfPos >= 0){
				// 不是我们自己去点击的.去刷新那些，相应的
				holder.killPeopleItemView.removeSubView(selfPos + 1 + "");
			}
			

			// Same add-or-remove pattern for another wolf's pick, labelled with that wolf's seat
			// number plus one; nothing changes while othersWolfPos is -1.
			if(othersWolfPos >= 0 && users.get(position).pos == othersWolfTargetPos){
				// 其他狼选择的目标
				holder.killPeopleItemView.otherWolfSelectedN(othersWolfPos + 1);
			}else if(othersWolfPos >= 0){
				// 不是其他狼选择的目标.去刷新那些，相应的
				holder.killPeopleItemView.othersWolfRemoveSubView(othersWolfPos + 1 + "");
			}
		}else{
			// 如果隐藏了的话
			if(holder.headView.getVisibility() == View.GONE){
				holder.headView.setVisibility(View.VISIBLE);
			}
			
			// 判断是否自己
			int selfPos = getUserIndex();
			if(selfPos >= 0 && position == selfPos){
				holder.headView.setBackGround(PlayerHeadView.TYPE_ISCHECKED);
			}else{
				holder.headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
			}
			int nub = users.get(position).pos + 1;
			holder.headView.setNubText(String.valueOf(nub));
			holder.headView.setPlayerHead(users.get(position).icon);
			
			// 是否显示对号
			if(othersPos >=0 && position == othersPos){
				holder.headView.setHasChecked(true);
			}else{
				holder.headView.setHasChecked(false);
			}
			
			// 角色显示
			if(type == ROLE){
				try {
					// Role icons appear only while the own user is in the list and a role map is
					// held; empty or missing values leave the icon as it was.
					if(roleHm != null && selfPos >= 0){
						String val = roleHm.get(users.get(position).pos + "");
						if(!TextUtils.isEmpty(val)){
							holder.headView.setRoleIcon(val);
						}
					}
				} catch (Exception e) {
					// A failure while setting an icon is printed, and the row is still returned.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Linear scan for the first row whose pos equals the selfPos field; returns -1 when none
	 * matches, including on an empty list.
	 */
	private int getUserIndex(){
		int index = -1;
		for(int i = 0 ; i< users.size();i++){
			PlayRoom.User u = users.get(i);
			if(u.pos == selfPos){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Only the field for the adapter's type is filled.
	 */
	public static class ViewHolder{
		KillPeopleItemView killPeopleItemView;
		public PlayerHeadView headView;
	}
}
