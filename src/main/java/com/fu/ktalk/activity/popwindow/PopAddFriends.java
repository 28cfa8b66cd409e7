/*
 * Full-screen popup that lists the room's users as add-friend candidates with the local user left
 * out. showPopAddFriends removes the entry whose id matches selfId, then initView inflates the
 * layout and wires the buttons, and initData binds an AddFriendsAdapter to the list and shows the
 * popup centred on parentView. initView must run before initData, because initData uses the list
 * view and popup that initView creates.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.AddFriendsAdapter;
import com.fu.ktalk.model.PlayRoom;

import java.util.ArrayList;

public class PopAddFriends implements View.OnClickListener{
	private Context context;
	private PopupWindow popWindow;
	private View rootView,parentView;
	private Button cancle,ok;
    private ListView fListView;
    private String selfId;
    private AddFriendsAdapter adapter;
    private ArrayList<PlayRoom.User> list;

	public PopAddFriends(Context context, View parentView){
		this.context = context;
		this.parentView = parentView;
	}
	
	public void showPopAddFriends(ArrayList<PlayRoom.User> list,String selfId){
		this.selfId = selfId;
		// The caller's list is changed in place: the matching entry is removed from the same
		// ArrayList object that was passed in, and that list is then kept.
		int selfIndex = findSelfIndex(list, selfId);
		if(selfIndex>-1){
			list.remove(selfIndex);
		}
		this.list = list;
		initView();
		initData();
	}

	private void initData() {
		adapter = new AddFriendsAdapter(context, list);
		fListView.setAdapter(adapter);
		popWindow.setFocusable(true);
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.pop_add_friends, null);
		popWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TextView title_tv = (TextView) rootView.findViewById(R.id.game_dialog_title_tv);
		title_tv.setText(context.getString(R.string.add_friends));
		fListView = (ListView) rootView.findViewById(R.id.layout_friendlist_lv);
		cancle = (Button) rootView.findViewById(R.id.game_dialog_bottom_cancle);
		ok = (Button) rootView.findViewById(R.id.game_dialog_bottom_ok);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The OK and cancel buttons both only dismiss the popup here.
		switch (v.getId()) {
		case R.id.game_dialog_bottom_cancle:
			dismissPopAddFriends();
			break;

		default:
			dismissPopAddFriends();
			break;
		}
	}

	private void dismissPopAddFriends() {
		// Dismissing before showPopAddFriends has run, or when the popup is already closed, does
		// nothing.
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	}
	
	/**
	 * Returns the index of the first user whose id equals selfId, or -1 if no user matches; with
	 * ids [a, me, b] and selfId "me" it returns 1.
	 */
	private int findSelfIndex(ArrayList<PlayRoom.User> list ,String selfId){
		int selfIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).id.equals(selfId)){
				selfIndex = i;
				break;
			}
		}
		return selfIndex;
	}

}
