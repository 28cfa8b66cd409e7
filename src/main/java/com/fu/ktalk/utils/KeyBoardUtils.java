/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either for a given view
 * or for whichever view holds focus in an activity.
 */
package com.fu.ktalk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
    //    显示键盘
    public static void openKeyboard(View mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏软件盘
     */
    public static void hideInput(Context mContext) {
        // mContext must be an Activity, or the cast throws ClassCastException. With no focused
        // view, nothing happens.
        if (((Activity) mContext).getCurrentFocus() != null) {
            //如果不为空,得到当前界面的焦点控件,即哪个编辑框处于编辑状态
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            //这句话说的是隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboard(Activity activity) {
        //获得当前界面编辑框的实例
        if (activity.getCurrentFocus() != null) {
            View view = activity.getCurrentFocus();
            //得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is cleared before hiding, so the field no longer holds the cursor afterwards.
            view.clearFocus();
            //这句话说的是隐藏键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    public static void closeKeyboard(Context mContext, View view) {
        // Works with any view attached to the window, not only the focused one, because the window
        // token is what identifies the target.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出悬浮软键盘
     *
     * @param ctx
     */
    public static void popSoftkeyboard(Context ctx, View view) {
        // The view takes focus first, so the forced toggle acts on it.
        view.requestFocus();
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


}
