package com.prinodor.sdk.util;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;

/**
 * Reads the two send timestamps from a voice packet's expand text, "first|second". Missing or
 * unreadable values stay 0.
 */
public class ExpandParser {

    public static Point2Point.Timestamps parse(String expand) {
        Point2Point.Timestamps t = new Point2Point.Timestamps();
        if (expand == null) {
            return t;
        }
        String[] parts = expand.split("\\|");
        try {
            t.first = Long.parseLong(parts[0].trim());
            if (parts.length > 1) {
                t.second = Long.parseLong(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            MLog.w("ExpandParser", "bad expand: " + expand);
        }
        return t;
    }
}
