package com.fu.ktalk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    /** Seat label shown to players: positions are 0-based, labels 1-based. */
    public static String showPlayerPos(int pos) {
        return String.valueOf(pos + 1);
    }

    /** text with every occurrence of keyword drawn in color. */
    public static SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        if (keyword != null && keyword.length() > 0) {
            int start = text.indexOf(keyword);
            while (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        return ss;
    }
}
