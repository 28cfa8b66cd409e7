/*
 * Holds a context and an activity class, and changeA starts that activity with an explicit Intent
 * built from both.
 */
package com.fu.ktalk.utils;

import android.content.Context;
import android.content.Intent;

public class ChangeActivity
{
    private Context context;

    private Class clzz;

    public ChangeActivity(Context context, Class clzz)
    {
        this.context = context;
        this.clzz = clzz;
    }

    public void changeA()
    {
        context.startActivity(new Intent(context, clzz));
    }
}
