/*
 * Shows FFriends entries in the friend row layout, deriving each avatar from the entry's id rather
 * than from an icon path, and shortening long intros. The sex view is never set here. getItem
 * returns null and getItemId returns 0 for every row.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fu.ktalk.R;
import com.fu.ktalk.model.facebook.FFriends;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.PhotoUtils;

import java.util.List;

public class FbcAdapter extends BaseAdapter {
	private Context context;
	private List<FFriends> fList;

	public FbcAdapter(Context context, List<FFriends> fList) {
		this.context = context;
		this.fList = fList;
	}

	@Override
	public int getCount() {

		return fList.size();
	}

	@Override
	public Object getItem(int i) {

		return null;
	}

	@Override
	public long getItemId(int i) {

		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null)
			view = View.inflate(context, R.layout.friend_list_item, null);
		TextView fname = (TextView) view.findViewById(R.id.friend_name);
		TextView intro = (TextView) view.findViewById(R.id.friend_info);
		ImageView hv = (ImageView) view.findViewById(R.id.friend_head);
		ImageView sv = (ImageView) view.findViewById(R.id.friend_sex);

		// GameConfig.getFaceHeader builds the avatar address from the id, and the default header
		// shows while it loads.
		Glide.with(context).load(GameConfig.getFaceHeader(fList.get(i).id))
				.transform(new PhotoUtils.CircleTransform(context))
				.placeholder(R.mipmap.default_header)
				.into(hv);

		fname.setText(fList.get(i).name);
		if (!TextUtils.isEmpty(fList.get(i).intro)) {
			String info = fList.get(i).intro;
			// Intros longer than 20 characters are cut to their first 20 plus "...", so a
			// 25-character intro shows as 23 characters. An empty intro leaves the row's earlier
			// text.
			if (info.length() > 20) {
				intro.setText(info.substring(0, 20) + "...");
			} else {
				intro.setText(info);
			}
		}
		return view;
	}

}
