/*
 * Feeds a RecyclerView message log, with an optional header row in front of the messages. headSize
 * is 0 or 1 and shifts every adapter position: with the header on, position 0 is the header and
 * position n is message n-1. getItemViewType picks a layout from each message's mType, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder maps the position back to a list
 * index and fills that holder. Messages are added only through the two addItem methods, which
 * notify the view in different ways.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.model.gamemodel.DisplayMsg;

import java.util.ArrayList;
import java.util.List;

public class MessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "MessAdapter";
	private Context context;
	private List<DisplayMsg> gList = new ArrayList<>();
	private LayoutInflater inflater;
	private final int typeHEAD = 0;
	/**
	 * 1 while the header row is shown, else 0; it is added to the item count and subtracted from
	 * positions.
	 */
	private int headSize = 0;

	public MessAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if(gList==null){
			gList = new ArrayList<>();
		}
	}
	
	@Override
	public long getItemId(int position) {
		// With the header shown, the id is the message index, so the header itself gets -1.
		return headSize==1?position-1:position;
	}

	/**
	 * Sends no change notification itself, so the header only appears or disappears after the
	 * adapter is next notified.
	 */
	public void showHeadView(boolean show){
		if(show){
			headSize = 1;
		}else{
			headSize = 0;
		}
	}
	
	// view types: 3 middle, 4 system, 5 other player, 6 self; unknown types fall back to system
	@Override
	public int getItemViewType(int pos) {
		int position = pos;
		// With the header shown and three messages, adapter position 2 reads message index 1. When
		// the list is empty no shift is made, and position 0 returns the header type first.
		if(headSize == 1 && gList.size()>0 ){
			position = pos - 1;
		}
		return pos == 0 && headSize==1 ? typeHEAD
				: gList.get(position).mType == 4
				? 4
				: gList.get(position).mType == 3
				? 3
				: gList.get(position).mType == 5 ? 5
				: gList.get(position).mType == 6 ? 6
				: 4;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
		RecyclerView.ViewHolder holder;
		// Each holder class is tied to one layout here, and onBindViewHolder tells the holders
		// apart by class.
		switch (viewType) {
			case typeHEAD:
				holder = new HeadHolder(inflater.inflate(R.layout.message_layout_head, viewGroup, false));
				break;
			case 3:
				holder = new MidMsgHolder(inflater.inflate(R.layout.message_layout_middle, viewGroup, false));
				break;
			case 4:
				holder = new LeftSysHolder(inflater.inflate(R.layout.message_layout_left_sys, viewGroup, false));
				break;
			case 5:
				holder = new LeftOthersHolder(inflater.inflate(R.layout.message_layout_left_player, viewGroup, false));
				break;
			case 6:
				holder = new RightSelfHolder(inflater.inflate(R.layout.message_layout_right_self, viewGroup, false));
				break;
			default:
				holder = new LeftSysHolder(inflater.inflate(R.layout.message_layout_left_sys, viewGroup, false));
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos) {
		int position = pos;
		// Uses the same shift as getItemViewType, so the bound message matches the type chosen for
		// this position.
		if(headSize == 1 && gList.size()>0 ){
			position = pos - headSize;
		}
		if (viewHolder instanceof MidMsgHolder) {
			DisplayMsg gm = gList.get(position);
			MidMsgHolder midMsgHolder = (MidMsgHolder) viewHolder;
			midMsgHolder.mess_text.setText(gm.mess);

		} else if (viewHolder instanceof LeftOthersHolder) {
			DisplayMsg gm = gList.get(position);
			LeftOthersHolder leftOthersHolder = (LeftOthersHolder) viewHolder;
			leftOthersHolder.mess_text.setText(gm.mess);
			leftOthersHolder.userName.setText(gm.name);
			leftOthersHolder.userNub.setText(String.valueOf(gm.position));
		} else if (viewHolder instanceof RightSelfHolder) {
			DisplayMsg gm = gList.get(position);
			RightSelfHolder rightSelfHolder = (RightSelfHolder) viewHolder;
			rightSelfHolder.mess_text.setText(gm.mess);
			rightSelfHolder.userName.setText(gm.name);
			rightSelfHolder.userNub.setText(String.valueOf(gm.position));
		} else if (viewHolder instanceof LeftSysHolder) {
			DisplayMsg gm = gList.get(position);
			LeftSysHolder leftSysHolder = (LeftSysHolder) viewHolder;
			leftSysHolder.mess_text.setText(gm.mess);
			leftSysHolder.userName.setText("Moderator");
			leftSysHolder.userNub.setText("System");
		} else if (viewHolder instanceof HeadHolder) {
			HeadHolder holder = (HeadHolder) viewHolder;
		}
	}

	@Override
	public int getItemCount() {
		// For example, five messages with the header shown give six rows.
		int size = gList.size()+headSize;
		return size;
	}

	/**
	 * Inserts at a list index, then notifies the matching adapter position; with the header shown,
	 * inserting at index 2 notifies position 3. An empty list always takes the item at index 0.
	 */
	public void addItem(DisplayMsg content,int position) {
		if(gList.size() == 0){
			gList.add(0, content);
		}else{
			gList.add(position, content);
		}
		notifyItemInserted(position + headSize);
	}
	
	/**
	 * Appends at the end and refreshes every row, rather than notifying a single insertion.
	 */
	public void addItem(DisplayMsg content) {
		gList.add(content);
		notifyDataSetChanged();
	}

	/**
	 * 说话中的消息
	 */
	private class MidMsgHolder extends RecyclerView.ViewHolder {
		private TextView mess_text;

		private MidMsgHolder(View itemView) {
			super(itemView);
			mess_text = (TextView) itemView.findViewById(R.id.mess_text);

		}
	}

	/**
	 * 用户消息
	 */
	private class LeftOthersHolder extends RecyclerView.ViewHolder {
		private TextView mess_text;
		private TextView userNub;
		private TextView userName;

		private LeftOthersHolder(View itemView) {
			super(itemView);
			mess_text = (TextView) itemView.findViewById(R.id.mess_text);
			userNub = (TextView) itemView.findViewById(R.id.mess_layout_nub);
			userName = (TextView) itemView.findViewById(R.id.mess_layout_name);
		}
	}

	/**
	 * Holder for the local player's own messages, built from the message_layout_right_self layout
	 * with the same three text fields as other players' rows.
	 */
	private class RightSelfHolder extends RecyclerView.ViewHolder {
		private TextView mess_text;
		private TextView userNub;
		private TextView userName;

		private RightSelfHolder(View itemView) {
			super(itemView);
			mess_text = (TextView) itemView.findViewById(R.id.mess_text);
			userNub = (TextView) itemView.findViewById(R.id.mess_layout_nub);
			userName = (TextView) itemView.findViewById(R.id.mess_layout_name);
		}
	}

	/**
	 * 系统消息
	 */
	private class LeftSysHolder extends RecyclerView.ViewHolder {
		private TextView mess_text;
		private TextView userNub;
		private TextView userName;

		private LeftSysHolder(View itemView) {
			super(itemView);
			mess_text = (TextView) itemView.findViewById(R.id.mess_text);
			userNub = (TextView) itemView.findViewById(R.id.mess_layout_nub);
			userName = (TextView) itemView.findViewById(R.id.mess_layout_name);
		}
	}

	/**
	 * 顶部消息
	 */
	private class HeadHolder extends RecyclerView.ViewHolder {
		private HeadHolder(View itemView) {
			super(itemView);

		}
	}
}
