/*
 * A TextView with no behaviour of its own; both constructors pass their arguments straight to
 * TextView.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the notice line.
 */
public class Scroll2TextView extends TextView {

    public Scroll2TextView(Context context) {
        super(context);
    }

    public Scroll2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
