package com.fu.ktalk.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class AnimationUtils {

    /** Two quick beats: the view grows by a fifth and shrinks back, twice. */
    public static void playHeartBeatAnimation(ImageView view) {
        ScaleAnimation beat = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        beat.setDuration(150);
        beat.setRepeatMode(Animation.REVERSE);
        beat.setRepeatCount(3);
        view.startAnimation(beat);
    }
}
