/*
 * Shows a four-character password as four cells fed by an inner EditText that never keeps its
 * text. The text watcher moves typed or pasted characters into builder and empties the EditText,
 * and a delete key-up removes the last character. builder is the only store of the password, and
 * each change is reported to the optional listener with its current contents.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fu.ktalk.R;

public class SecurityPasswordEditText extends LinearLayout{


    /**
     * Caps builder and must match the four cells in textViews, which setTextValue indexes by
     * character position.
     */
    private final int mPwdLength = 4;

    View contentView;
    private EditText mEditText;

    LayoutInflater inflater;

    private TextView oneTextView;// 密码字符显示
    private TextView twoTextView;
    private TextView threeTextView;
    private TextView fourTextView;
    /**
     * Holds the entered characters, never more than mPwdLength, since appends are capped and the
     * EditText is cleared after each one.
     */
    StringBuilder builder;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        builder = new StringBuilder();

        initWidget();
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Clearing s below fires this method again with empty text; this check keeps that
            // second pass from doing anything.
            if (s.toString().length() != 0) {
                if (builder.length() < mPwdLength) {
                    // Takes only as many characters as cells remain: with "12" held and "789"
                    // pasted, min(3, 4 - 2) = 2, so "78" is added and "9" dropped.
                    builder.append(s.toString(), 0, Math.min(s.length(), mPwdLength - builder.length()));
                    setTextValue();
                }
                // The EditText is emptied even when builder is already full, so extra input is
                // discarded.
                s.delete(0, s.length());
            }
        }
    };

    View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on key-up handles each delete press once; returning true consumes it,
            // while other keys fall through to the EditText.
            if (keyCode == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_UP
                    ) {

                delTextValue();
                return true;
            } else {
                return false;
            }
        }
    };

    private void initWidget() {

        contentView = inflater.inflate(R.layout.pop_simple_pwd_widget, null);

        mEditText = (EditText) contentView
                .findViewById(R.id.sdk2_pwd_edit_simple);
        oneTextView = (TextView) contentView.findViewById(R.id.sdk2_pwd_one_img);
        twoTextView = (TextView) contentView.findViewById(R.id.sdk2_pwd_two_img);
        threeTextView = (TextView) contentView.findViewById(R.id.sdk2_pwd_three_img);
        fourTextView = (TextView) contentView.findViewById(R.id.sdk2_pwd_four_img);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnKeyListener(keyListener);

        // Array order is cell order, so builder index i is shown in textViews[i].
        textViews = new TextView[]{oneTextView, twoTextView, threeTextView, fourTextView};

        addView(contentView, lParams);
    }
    TextView[] textViews;
    private void setTextValue() {

        String str = builder.toString();
        int len = str.length();
        if (len <= mPwdLength) {
            // Reached only after a non-empty append, so len is at least 1. Each entered character
            // is shown in its own cell, so a paste of several fills them all.
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String c = chars[i] + "";
                textViews[i].setVisibility(View.VISIBLE);
                textViews[i].setText(c);
            }
        }
        // The listener hears after every append, not only once four characters are in, so it has
        // to check the length itself.
        if (mListener != null) {
            mListener.onNumCompleted(str);
        }
    }

    private void delTextValue() {
        String str = builder.toString();
        String remaining = "";
        int len = str.length();
        // An empty builder makes a delete do nothing and calls no listener.
        if (len != 0) {
            if (len > 0 && len <= mPwdLength) {
                // With "123" held, delete(2, 3) leaves "12", cell 2 is blanked and unCompleted
                // receives "12".
                remaining = (builder.delete(len - 1, len)).toString();
            }
            textViews[len - 1].setText("");
            if (mListener != null) {
                mListener.unCompleted(remaining);
            }

        }
    }

    /**
     * 密码输入监听事件
     */
    public SecurityEditCompleteListener mListener;

    /**
     * Both callbacks get the whole current password: onNumCompleted after input, unCompleted after
     * a delete.
     */
    public interface SecurityEditCompleteListener {

        void onNumCompleted(String securityEdit);

        void unCompleted(String securityEdit);
    }

    /**
     * 设置密码输入监听事件
     *
     * @param listener
     */
    public void setSecurityEditCompleteListener(
            SecurityEditCompleteListener listener) {
        mListener = listener;
    }

    /**
     * 清除密码框数据
     */
    public void clearSecurityEdit() {
        // Builder is emptied whatever it holds, and the cells are hidden.
        if (builder != null) {
            builder.delete(0, builder.length());
        }
        // Hidden cells keep their old text; setTextValue writes and shows each again as it is
        // refilled. No listener is called here.
        for (TextView tv : textViews) {
            tv.setVisibility(INVISIBLE);
        }
    }

    /**
     * 获取显示密码硬键盘输入的编辑框
     *
     * @return EditText
     */
    public EditText getSecurityEdit() {
        // Returns the EditText that receives keystrokes; its text stays empty because the watcher
        // clears it.
        return mEditText;
    }
}
