/*
 * Shows chat lines as a list in two layouts: a string containing "a" or "A" uses the right-side
 * item, any other string uses the left one. Each side has its own holder, and only the text view
 * is filled per row.
 */
package com.fu.ktalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fu.ktalk.R;

import java.util.List;

public class SingleChatListAdapter extends BaseAdapter{
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    /**
     * Two view types; ListView keeps a separate recycle pool per type, so a view reused for one
     * side always came from that side's layout.
     */
    private static final int TYPE_ITEM_COUNT =TYPE_RIGHT+1;

    private Context mContext;
    private List<String> data;

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }


    public SingleChatListAdapter(Context ctx, List<String> data){
        this.mContext = ctx;
        this.data = data;
    }

    /**
     * Keeps the given list itself and redraws; a null list shows no rows.
     */
    public void setData(List<String> ds){
        this.data = ds;
        notifyDataSetChanged();
    }


    /**
     * Chooses the side by content: "Hat" goes right and "hello" goes left. A null entry goes left.
     */
    @Override
    public int getItemViewType(int position) {
        if (data != null) {
            String singleD = data.get(position);
            if (singleD != null && (singleD.contains("a") || singleD.contains("A"))) {
                return TYPE_RIGHT;
            }
        }
        return TYPE_LEFT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LEFT:
                convertView = leftLogic(convertView, position);
                break;
            case TYPE_RIGHT:
                convertView = rightLogic(convertView,position);
                break;
            default:
                break;
        }

        return convertView;
    }

    @NonNull
    private View rightLogic(View convertView, int pos) {
        // A new holder is made on every call but kept only when a view is inflated. For a recycled
        // view the holder is taken from the tag, and that cast relies on the per-type recycling
        // above.
        RightHolder rightHolder = new RightHolder();
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.layout_singlechat_rightitem,null);
            rightHolder.content = (TextView) convertView.findViewById(R.id.single_chat_right_tv);
            rightHolder.sound = (Button) convertView.findViewById(R.id.single_chat_right_btn);
            rightHolder.pic = (ImageView) convertView.findViewById(R.id.single_chat_right_head);
            convertView.setTag(rightHolder);
        }else{
            rightHolder = (RightHolder) convertView.getTag();
        }
        // Only content is set; sound and pic are looked up and kept in the holder but not filled.
        rightHolder.content.setText(data.get(pos));

        return convertView;
    }

    @NonNull
    private View leftLogic(View convertView, int pos) {
        LeftHolder leftHolder = new LeftHolder();
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.layout_singlechat_leftitem,null);
            leftHolder.content = (TextView) convertView.findViewById(R.id.single_chat_left_tv);
            leftHolder.sound = (Button) convertView.findViewById(R.id.single_chat_left_btn);
            leftHolder.pic = (ImageView) convertView.findViewById(R.id.single_chat_left_head);
            convertView.setTag(leftHolder);
        }else{
            leftHolder = (LeftHolder) convertView.getTag();
        }
        leftHolder.content.setText(data.get(pos));
        return convertView;
    }




    static class LeftHolder {
        TextView content;
        Button sound;
        ImageView pic;
    }


    static class RightHolder {
        TextView content;
        Button sound;
        ImageView pic;
    }


}
