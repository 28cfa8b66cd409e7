/*
 * Wraps one AlertDialog that shows a looping loading animation. The constructor inflates the
 * layout, starts the animation and installs key handling, after which showPro and hidden show and
 * dismiss that same dialog.
 */
package com.fu.ktalk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fu.ktalk.R;

public class DialogUtils
{

    private AlertDialog dialog;

    public DialogUtils(Context mContext)
    {
        dialog = new AlertDialog.Builder(mContext, R.style.dialogNoBgStyle)
                .create();

        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_anim_loading, null, false);

        dialog.setView(dialogView, 0, 0, 0, 0);

        // setCancelable(false) blocks the default back-key cancel, so this listener dismisses on
        // back itself; returning true consumes every key, so other keys do nothing while it is
        // shown.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i,
                    KeyEvent keyEvent)
            {
                if (i == KeyEvent.KEYCODE_BACK)
                {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
        dialog.setCancelable(false);

        ImageView image = (ImageView) dialogView.findViewById(R.id.imageView);
        image.setBackgroundResource(R.drawable.anim_loading);
        // The cast requires anim_loading to be an animation-list drawable, otherwise it throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) image.getBackground();

        anim.start();
    }

    public void showPro()
    {
        dialog.show();
    }

    public void hidden()
    {
        // Calling it while the dialog is not showing does nothing.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

    }
}
