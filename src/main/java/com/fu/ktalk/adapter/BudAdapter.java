/*
 * Shows a list of FFriends entries in the friend row layout, with a circular avatar, sex icon,
 * name and intro. Child views are looked up again on every bind. getItem returns null and
 * getItemId returns 0, so callers work with their own list.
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

public class BudAdapter extends BaseAdapter{
	private Context context;
	private List<FFriends> fList;
	
	public BudAdapter(Context context,List<FFriends> fList) {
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
		TextView intro = (TextView) view.findViewById(R.id.friend_info);
		ImageView hv = (ImageView) view.findViewById(R.id.friend_head);
		ImageView sv = (ImageView) view.findViewById(R.id.friend_sex);
		
		// A non-empty icon is loaded from GameConfig.baseUrl plus the icon path; otherwise the
		// bundled default header is loaded. Both paths use the circular crop.
		if(!TextUtils.isEmpty(fList.get(i).icon)){
			Glide.with(context).load(GameConfig.baseUrl+fList.get(i).icon)
			.transform(new PhotoUtils.CircleTransform(context))
			.into(hv);
		}else{
			Glide.with(context).load(R.mipmap.default_header)
			.transform(new PhotoUtils.CircleTransform(context))
			.into(hv);
		}
		// The match ignores case; a sex other than these two leaves a reused row's previous icon
		// in place.
		if(fList.get(i).sex.equalsIgnoreCase("male")){
			sv.setImageResource(R.mipmap.male_icon);
		}else if(fList.get(i).sex.equalsIgnoreCase("female")){
			sv.setImageResource(R.mipmap.female_icon);
		}
		
		fname.setText(fList.get(i).name);
		// The intro is written only when non-empty, so an empty one keeps whatever text the row
		// last had.
		if(!TextUtils.isEmpty(fList.get(i).intro)){
			intro.setText(fList.get(i).intro);
		}
		return view;
	}

}
