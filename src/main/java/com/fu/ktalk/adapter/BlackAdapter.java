/*
 * Shows a list of BlackInfo entries in the shared friend row layout, with a circular avatar, sex
 * icon, nickname and intro. Child views are looked up again on every bind. getItem returns null
 * and getItemId returns 0 for every row, so callers index the list they passed in.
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
import com.fu.ktalk.model.BlackInfo;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.utils.PhotoUtils;

import java.util.List;

public class BlackAdapter extends BaseAdapter{
	private Context context;
	private List<BlackInfo> fList;
	
	public BlackAdapter(Context context,List<BlackInfo> fList) {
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
		if(view==null)
			view = View.inflate(context, R.layout.friend_list_item, null);
		TextView fname = (TextView) view.findViewById(R.id.friend_name);
		
		ImageView hv = (ImageView) view.findViewById(R.id.friend_head);
		ImageView sv = (ImageView) view.findViewById(R.id.friend_sex);
		TextView intro = (TextView) view.findViewById(R.id.friend_info);
		
		// The avatar address is GameConfig.baseUrl followed by the entry's icon path, and the
		// default header shows while it loads.
		Glide.with(context).load(GameConfig.baseUrl+fList.get(i).icon)
		.transform(new PhotoUtils.CircleTransform(context))
		.placeholder(R.mipmap.default_header)
		.into(hv);
		// Sex is matched against "male" and "female" ignoring case; any other value leaves the
		// icon as it was, which on a reused row is the previous entry's icon.
		if(fList.get(i).sex.equalsIgnoreCase("male")){
			sv.setImageResource(R.mipmap.male_icon);
		}
		if(fList.get(i).sex.equalsIgnoreCase("female")){
			sv.setImageResource(R.mipmap.female_icon);
		}
		
		fname.setText(fList.get(i).nick);
		// An empty intro leaves the text unchanged, so a reused row may still show an earlier
		// entry's intro.
		if(!TextUtils.isEmpty(fList.get(i).intro)){
			intro.setText(fList.get(i).intro);
		}
		return view;
	}

}
