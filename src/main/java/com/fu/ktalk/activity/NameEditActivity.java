/*
 * Edits either the nickname or the status text and hands the result back to the caller. The edit
 * extra selects the mode by matching the edit_name or edit_status string while ignoring case; that
 * mode sets the title, shows only the matching field and binds the back button to check the text
 * and return it. The name and status extras prefill the fields. The nickname comes back as
 * nick_name, limited to 25 bytes, and the status comes back as signature, limited to 255 bytes,
 * each with RESULT_OK.
 */
package com.fu.ktalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * 设置名字或者设置签名
 */

public class NameEditActivity extends BaseActivity {

    private Context context;
    private RelativeLayout back;
    private TextView title, tv_edit;
    private EditText et_name, et_signature;//设置昵称和签名

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_name;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initView has to run before initData, because initData writes into the views that
        // initView finds.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String edit = intent.getStringExtra("edit");
        String name = intent.getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
        }
        // The cursor moves to the end whether or not a name was supplied; an empty field leaves it
        // at 0.
        et_name.setSelection(et_name.getText().length());
        String status = intent.getStringExtra("status");
        if (!TextUtils.isEmpty(status)) {
            et_signature.setText(status);
        }
        et_signature.setSelection(et_signature.getText().length());


        // With no edit extra, or one that matches neither string, both fields stay as laid out and
        // no back listener is bound here.
        if (!TextUtils.isEmpty(edit)) {
            title.setText(edit);
            if (edit.equalsIgnoreCase(getString(R.string.edit_name))) {//姓名
                et_name.setVisibility(View.VISIBLE);
                et_signature.setVisibility(View.GONE);
                tv_edit.setText(getString(R.string.profile_fun));
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = et_name.getText().toString();
                        // The limit counts bytes in the default charset, not characters; on
                        // Android that is UTF-8, so 8 Chinese characters (24 bytes) pass, while 9
                        // (27 bytes) show a toast and the screen stays open.
                        if (name.getBytes().length <= 25) {
                            Intent intent = new Intent(NameEditActivity.this, ProfileEditActivity.class);
                            intent.putExtra("nick_name", name);
                            // setResult delivers the intent and its extra to the activity that
                            // started this one for a result; the class named in the intent is not
                            // launched.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            BeldelinToastUtil.showMessage(NameEditActivity.this, context.getString(R.string.max_25));
                        }

                    }
                });
            } else if (edit.equalsIgnoreCase(getString(R.string.edit_status))) {
                et_name.setVisibility(View.GONE);
                et_signature.setVisibility(View.VISIBLE);
                tv_edit.setText(getString(R.string.status_share));
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String signature = et_signature.getText().toString();
                        // The same byte rule applies with a limit of 255, so 85 three-byte
                        // characters fit exactly and an 86th is rejected.
                        if (signature.getBytes().length <= 255) {
                            Intent intent = new Intent(NameEditActivity.this, ProfileEditActivity.class);
                            intent.putExtra("signature", signature);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            BeldelinToastUtil.showMessage(NameEditActivity.this, context.getString(R.string.max_255));
                        }
                    }
                });
            }
        }
    }

    private void initView() {
        back = (RelativeLayout) findId(R.id.title_back_btn);
        title = (TextView) findId(R.id.title_title_tv);
        et_name = (EditText) findId(R.id.edit_name);
        et_signature = (EditText) findId(R.id.edit_signature);
        tv_edit = (TextView) findId(R.id.tv_edit);
    }
}
