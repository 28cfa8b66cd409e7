/*
 * Small date helpers: parse a millisecond string into a Date, format a Date, order two Dates by
 * their time, and test whether fewer than 800 ms have passed.
 */
package com.fu.ktalk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{

    public static Date getDate(String longTime)
    {
        // The string must be a decimal millisecond count; anything else throws
        // NumberFormatException.
        return new Date(Long.valueOf(longTime));
    }

    public static String dtoStr(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss"); // 格式化时间
        String str = format.format(date);
        // The millisecond value follows the formatted text directly, with no separator.
        return str + String.valueOf(date.getTime());
    }

    public static int compareDate(Date dt1, Date dt2)
    {
        int i = 0;
        if (dt1.getTime() > dt2.getTime())
        {
            System.out.println("dt1 在dt2前");
            i = 1;
        }
        else if (dt1.getTime() < dt2.getTime())
        {
            System.out.println("dt1在dt2后");
            i = -1;
        }
        else
        {
            i = 0;
        }
        return i;
    }

    public static boolean needDelayExe(long lastTime)
    {
        long curTime = System.currentTimeMillis();
        // With lastTime 500 ms ago this gives true and with 900 ms ago false; a lastTime in the
        // future also gives true.
        return curTime - lastTime < 800;
    }
}
