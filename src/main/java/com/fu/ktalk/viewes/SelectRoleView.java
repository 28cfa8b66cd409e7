/*
 * Inflates the layout_select_role_v row into this LinearLayout and exposes setters for its icon
 * bitmap, gold text and left text. The child views are looked up once in the constructor, so the
 * setters work any time after construction.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fu.ktalk.R;

public class SelectRoleView extends LinearLayout {

    Context context;
    View rootV=null;
    ImageView iconImg;
    TextView goldTv;
    TextView leftTv;
    public SelectRoleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public  void  setImageBitmap(Bitmap b){
        iconImg.setImageBitmap(b);
    }
    private void initView(){
        // With a null root the layout's own root params are dropped, and addView applies this
        // LinearLayout's default params.
        rootV=View.inflate(context, R.layout.layout_select_role_v,null);
        goldTv=(TextView) rootV.findViewById(R.id.select_role_gold_tv);
        iconImg=(ImageView) rootV.findViewById(R.id.select_role_iv);
        leftTv=(TextView) rootV.findViewById(R.id.select_role_left_tv);
        addView(rootV);
    }

    public void setGoldCount(String count){

        goldTv.setText(count);
    }



    public  void setLeftText(String leftText){
        leftTv.setText(leftText);
    }


}
