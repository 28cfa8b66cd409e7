package com.fu.ktalk.viewes;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.service.LogUtil;

import java.util.LinkedList;

/**
 * 狼人杀人选项
 */
public class KillPeopleItemView extends RelativeLayout {
    static final int RIGHTMARGIN = 4;
    static int BOTTOMH = 50;
    LinearLayout bottomLL;
    Context ctx;
    LinkedList<TextView> textViews;
    int bottomH;
    private final int MAXCOUNT = 4;
    private final int PADDING = 2;
    public PlayerHeadView headView;

    public KillPeopleItemView(Context context) {
        super(context);
        textViews = new LinkedList<>();
        this.ctx = context;
        initView();
    }

    public KillPeopleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textViews = new LinkedList<>();
        this.ctx = context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        LayoutParams rootLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(rootLP);
        setBackgroundColor(Color.TRANSPARENT);
        //头像
        headView = new PlayerHeadView(ctx);

        bottomLL = new LinearLayout(ctx);
        bottomLL.setId(R.id.select_kill_below_id);
        bottomH = BOTTOMH;

        LayoutParams headViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headViewLP.addRule(RelativeLayout.ABOVE, bottomLL.getId());
        headView.setLayoutParams(headViewLP);
        headView.setId(R.id.select_kill_headview_id);

        LayoutParams bottomLP = new LayoutParams(LayoutParams.MATCH_PARENT, bottomH);
        bottomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLL.setLayoutParams(bottomLP);
        bottomLL.setOrientation(LinearLayout.HORIZONTAL);
        bottomLL.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
        addView(headView);
        addView(bottomLL);
    }


    /**
     * for single selected,such as president,police,or the action of the player.
     *
     * @param nub the number of the player's selected this player.
     */
    public void selectedN(@NonNull int nub) {
        synchronized (bottomLL) {
            if (nub >= 0) {
            String nubS = nub + "";
                /*
                 在执行发动状态或者in general selected some user may cause repeated data,you should delete
                 the old child view inself quickly,otherwise will cause a lot of the new child add to the show
                 in the linkerlayout bottom of the view!
                */
            removeSubView(nubS);
            //创建subView
            TextView subView = initTv(nubS);
            int childCount = bottomLL.getChildCount();
            LogUtil.d("KillPeopleItemView", "=======childCount==>" + childCount);
            int w = getViewW(subView);
            subView.setWidth(w + PADDING);
            if (childCount < MAXCOUNT) {
                headView.setHasChecked(true);
                bottomLL.addView(subView);
                //为了删除起见
                textViews.add(subView);
            }

            }

        }
    }

    /**
     * when the others wolfs can see the Selected kill this player by the My Wolf,so,the
     * function is to sign this world on the [OthersWolfs]{IteamView.java} interface.
     *
     * @param nub The kill's player number.
     */
    public void otherWolfSelectedN(@NonNull int nub) {
        synchronized (bottomLL) {
            if (nub >= 0) {
                String nubS = nub + "";
                othersWolfRemoveSubView(nubS);
                TextView subView = initTv(nubS);
                int childCount = bottomLL.getChildCount();
                int w = getViewW(subView);
                subView.setWidth(w + PADDING);
                if (childCount < MAXCOUNT) {
                    bottomLL.addView(subView);
                    textViews.add(subView);
                }

            }

        }
    }

    /**
     * Delete syn in the same keyword ordinary form  selected again,when add the form
     * be added before checking has been delete again ;
     * For single selected you should clear the all child View when delete the previous;
     *
     * @param nubPos The number of player you selected.
     */
    public void removeSubView(String nubPos) {
        if (nubPos != null) {
            //如果选中，则为取消选中
            synchronized (bottomLL) {
                //===下面的是为了删除起见，vector is not right!===
                LinkedList<TextView> keptViews = new LinkedList<>();
                for (TextView tv : textViews) {
                    if (tv.getText().equals(nubPos)) {
                        headView.setHasChecked(false);
                        bottomLL.removeView(tv);
                    } else {
                        keptViews.add(tv);
                    }
                }
                textViews.clear();
                textViews.addAll(keptViews);
            }
        }
    }

    /**
     * This is the method of the our Wolfs selected interface,the other wolfs action we should clear the Lastest
     * Data selected.
     *
     * @param nubPos The others wolfs kill player posotion.
     */
    public void othersWolfRemoveSubView(String nubPos) {
        if (nubPos != null) {
            //如果选中，则为取消选中
            synchronized (bottomLL) {
                //===下面的是为了删除起见，vector is not right!===
                LinkedList<TextView> keptViews = new LinkedList<>();
                for (TextView tv : textViews) {
                    if (tv.getText().equals(nubPos)) {
                        bottomLL.removeView(tv);
                    } else {
                        //只保留与当前选择者不等的projected
                        if (!keptViews.contains(nubPos)) {
                            keptViews.add(tv);
                        }
                    }
                }
                textViews.clear();
                textViews.addAll(keptViews);
            }
        }
    }


    /**
     * Creates the number label shown below the head view.
     */
    @NonNull
    private TextView initTv(String nub) {
        TextView subView = new TextView(ctx);
        subView.setText(nub);
        subView.setBackgroundColor(Color.parseColor("#ff4e00"));
        subView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.rightMargin = RIGHTMARGIN;
        subView.setLayoutParams(ll);
        subView.setGravity(Gravity.CENTER);
        return subView;
    }

    private int getViewW(TextView subView) {
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        subView.measure(width, height);
        return subView.getMeasuredWidth();
    }

}
