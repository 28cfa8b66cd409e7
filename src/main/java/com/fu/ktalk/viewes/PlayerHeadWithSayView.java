/*
 * Stacks a PlayerHeadView under a microphone ImageView in a FrameLayout, both filling it, so the
 * mic, hidden until someone speaks, is drawn over the seat. startSayAnimation shows the mic at a
 * fill level or hides it and re-applies the ready and host badges. removeSayImg either drops the
 * mic or moves it back to the top of the stack.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fu.ktalk.R;

public class PlayerHeadWithSayView extends FrameLayout {
    private Context context;
    public PlayerHeadView headView;
    private ImageView sayImg;
    public static boolean isSayImg = true;

    public PlayerHeadWithSayView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PlayerHeadWithSayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        headView = new PlayerHeadView(context);
        sayImg = new ImageView(context);
        ViewGroup.LayoutParams headViewLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams sayImgLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sayImg.setLayoutParams(sayImgLP);
        sayImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sayImg.setVisibility(GONE);
        sayImg.setImageResource(R.drawable.record_microphone);
        headView.setLayoutParams(headViewLP);
        headView.setBackGround(PlayerHeadView.TYPE_NORMAL);
        addView(headView);//第0层
        addView(sayImg);//第一层
    }

    @Deprecated
    public void startSayAnimation(boolean isAnimation) {
        if (context != null && sayImg != null && isAnimation) {
            sayImg.setVisibility(View.VISIBLE);
            headView.setSayBg(true);
        } else {
            if (sayImg != null)
                sayImg.setVisibility(View.GONE);
            // Order matters: setHasReady runs first, and with isReady true it clears isHost before
            // the next line reads it, so ready wins when both flags were set.
            headView.setHasReady(headView.isReady);
            headView.setIsHost(headView.isHost);
            headView.setSayBg(false);
        }
    }

    //    level从0到1
    public void startSayAnimation(float level) {
        //正在说话
        if (context != null && sayImg != null && level >= 0) {
            sayImg.setVisibility(View.VISIBLE);
            // Maps a level from 0 to 1 onto the drawable level scale of 0 to 10000; for example,
            // 0.35 gives 3500. Any negative level takes the else branch and hides the mic.
            sayImg.getDrawable().setLevel((int) (10000 * level));
        }
//        不说话了
        else {
            // Re-applies ready before host, with the same precedence as the deprecated overload.
            headView.setHasReady(headView.isReady);
            headView.setIsHost(headView.isHost);
            if (sayImg != null)
                sayImg.setVisibility(View.GONE);
        }
    }

    public void removeSayImg(boolean isLeave) {
        if (isLeave) {
            removeView(sayImg);
        } else {
            sayImg.setVisibility(View.GONE);
            // Re-adding the mic as the parent's last child draws it above the head again; if it
            // had been removed, it is added back to this layout.
            ViewGroup viewGroup = ((ViewGroup) sayImg.getParent());
            if (viewGroup != null) {
                int index = viewGroup.indexOfChild(sayImg);
                if (index >= 0) {
                    viewGroup.removeViewAt(index);
                    viewGroup.addView(sayImg);
                }
            } else {
                addView(sayImg);
            }
        }
    }
}
