/*
 * Builds in code a row inside a RelativeLayout: a left-aligned image, a text placed to its right
 * and a right-aligned image. Both constructors create the three children and then call relayout to
 * attach them; the XML constructor first applies the view_iti attributes for colors, text size,
 * title and the two image backgrounds. setHeadViewBg later swaps the left image's bitmap.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;

public class ViewITI extends RelativeLayout {


    private Context ctx;

    private TextView tv;

    private ImageView headView;
    private ImageView endView;

    private RelativeLayout.LayoutParams tvRl;
    private RelativeLayout.LayoutParams headVRl;
    private RelativeLayout.LayoutParams endVRl;
    private RelativeLayout.LayoutParams parenRl;

    public ViewITI(Context context) {

        super(context);
        ctx = context;
        initView();
        relayout();

    }

    public ViewITI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initStyle(attrs);
        relayout();
    }

    private void initStyle(AttributeSet attrs) {
        // The children must exist before the attributes below are applied to them.
        initView();
        TypedArray ty = null;
        try {
            ty = ctx.obtainStyledAttributes(attrs, R.styleable.view_iti);
            // Missing colors default to 0, which is fully transparent.
            int color = ty.getColor(R.styleable.view_iti_iti_textColor, 0);
            int bgColor = ty.getColor(R.styleable.view_iti_iti_background, 0);

            // getDimension returns pixels, and the 30 sp default is converted too, e.g. 60 px at a
            // scaled density of 2, hence COMPLEX_UNIT_PX below.
            float textSize = ty.getDimension(R.styleable.view_iti_iti_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    30f, getResources().getDisplayMetrics()));
            String title = ty.getString(R.styleable.view_iti_iti_title);

            Drawable headBg = ty.getDrawable(R.styleable.view_iti_iti_headDrawable);
            Drawable endBg = ty.getDrawable(R.styleable.view_iti_iti_endDrawable);

            this.setBackgroundColor(bgColor);


            if (headBg != null)
                headView.setBackground(headBg);

            if (endBg != null)
                endView.setBackground(endBg);

            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (!TextUtils.isEmpty(title))
                tv.setText(title);

        } finally {
            // Recycling in finally returns the TypedArray even when a lookup throws.
            if (ty != null)
                ty.recycle();
        }
    }

    private void initView() {
        headView = new ImageView(ctx);
        endView = new ImageView(ctx);
        tv = new TextView(ctx);
        // The id lets tv's RIGHT_OF rule anchor to this view.
        headView.setId(R.id.view_iti_headv_id);
    }

    private void relayout() {
        // Clearing first keeps a repeated call from adding the three children twice.
        if (getChildCount() > 0)
            removeAllViews();
        setGravity(Gravity.CENTER_VERTICAL);
        parenRl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headVRl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvRl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endVRl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // TRUE is the value for rules that take no anchor view.
        headVRl.addRule(ALIGN_PARENT_LEFT, TRUE);
        endVRl.addRule(ALIGN_PARENT_RIGHT, TRUE);
        int headVId = headView.getId();
        tvRl.addRule(RIGHT_OF, headVId);
        headView.getWidth();
        // Margin and padding are raw pixels: 20 px between image and text, 20 px at each side
        // edge.
        tvRl.leftMargin = 20;
        setPadding(20, 0, 20, 0);
        addView(headView);
        addView(tv);
        addView(endView);

        setLayoutParams(parenRl);
        headView.setLayoutParams(headVRl);
        tv.setLayoutParams(tvRl);
        endView.setLayoutParams(endVRl);

    }
    public  void setHeadViewBg(int id){
        // The resource is decoded into a full Bitmap on the calling thread and set as the image,
        // drawn over any background set from XML.
        Bitmap bm=BitmapFactory.decodeResource(getResources(),id);
        headView.setImageBitmap(bm);
    }

}
