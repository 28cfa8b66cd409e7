package com.fu.ktalk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

public class ViewUtils {

    /** Transparent status bar over the screen's own background (as NoticeActivity does). */
    public static void setStatusColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** hide true closes the soft keyboard for et; false opens it on et. */
    public static void showKeyBoard(Activity activity, boolean hide, EditText et) {
        if (hide) {
            KeyBoardUtils.closeKeyboard(activity, et);
        } else {
            KeyBoardUtils.popSoftkeyboard(activity, et);
        }
    }
}
