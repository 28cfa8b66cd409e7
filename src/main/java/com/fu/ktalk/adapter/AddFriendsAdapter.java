/*
 * Lists room users as selectable rows with an avatar, name and check box. Each row's checked state
 * lives in the user's own flag field, inside the list the caller passes in. The adapter keeps that
 * list by reference, so the caller reads selections from the same list. Clicking a box flips the
 * flag and redraws the list, and getCount reports 0 for a null list.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fu.ktalk.R;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.utils.PhotoUtils;

import java.util.ArrayList;

public class AddFriendsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PlayRoom.User> list;

	public AddFriendsAdapter(Context context, ArrayList<PlayRoom.User> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_list_item, parent, false);
			holder.header = (ImageView) convertView
					.findViewById(R.id.friend_head);
			holder.sex = (ImageView) convertView.findViewById(R.id.friend_sex);
			// The sex and info views are hidden and the box is shown once, when the row is built;
			// binding below never changes this, so a reused row keeps it.
			holder.sex.setVisibility(View.GONE);
			holder.name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.info = (TextView) convertView.findViewById(R.id.friend_info);
			holder.info.setVisibility(View.GONE);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.friend_checkBox);
			holder.cb.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty icon falls back to the bundled default header, and both paths apply the
		// same circular crop.
		if(!TextUtils.isEmpty(list.get(position).icon)){
			Glide.with(mContext).load(list.get(position).icon)
					.transform(new PhotoUtils.CircleTransform(mContext))
					.into(holder.header);
		}else{
			Glide.with(mContext).load(R.mipmap.default_header)
			.transform(new PhotoUtils.CircleTransform(mContext))
			.into(holder.header);
		}
		holder.name.setText(list.get(position).name);
		// Set from the flag on every bind, so a reused row does not keep the previous user's check
		// state.
		holder.cb.setChecked(list.get(position).flag);
		final ViewHolder finalHolder = holder;
		// A new listener is attached on each bind, so a click acts on the position this row now
		// shows.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).flag) {
					list.get(position).flag = false;
					finalHolder.cb.setChecked(false);
				} else {
					list.get(position).flag = true;
					finalHolder.cb.setChecked(true);
				}
				notifyAddFriendsAdapter();
			}
		});
		return convertView;
	}

	public void notifyAddFriendsAdapter() {
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views in the row's tag, so reused rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView header;
		ImageView sex;
		TextView name;
		TextView info;
		CheckBox cb;
	}
}
