/*
 * A loading dialog whose frame animation starts when it is built. showLoading and hiddenLoading
 * check isShowing first, so repeated calls neither show it twice nor dismiss a dialog that is not
 * shown.
 */
package com.fu.ktalk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.fu.ktalk.R;

/**
 * Loading dialog: the same layout, style and frame animation as DialogUtils, as a Dialog.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context, R.style.dialogNoBgStyle);
        setContentView(R.layout.layout_anim_loading);
        ImageView image = (ImageView) findViewById(R.id.imageView);
        // The cast on the next line needs anim_loading to be a frame animation.
        image.setBackgroundResource(R.drawable.anim_loading);
        ((AnimationDrawable) image.getBackground()).start();
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void hiddenLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
