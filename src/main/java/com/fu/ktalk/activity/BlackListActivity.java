/*
 * Shows the user's blacklist: on creation it subscribes to EventBus, sends the list request over
 * the shared socket client, and fills the list view when a reply with flag 110 arrives. Tapping a
 * row sends a delete request with flag 112 and removes the row locally at once.
 */
package com.fu.ktalk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.BlackAdapter;
import com.fu.ktalk.model.BlackInfo;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.modeparser.CUParser;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ProXml;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackListActivity extends BaseActivity {

    private ListView fv;
    private RelativeLayout back;
    private TextView title;

    private List< BlackInfo> bList;
    private BlackAdapter ba = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request goes out, so the reply that App reposts on EventBus has a
        // subscriber waiting.
        EventBus.getDefault().register(this);
        initView();
        initData();
        sslClient.setReadFlag(110);
        SendUtils.sendString(sslClient, ProXml.getGameBlack());
    }

    private void initData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                delBlack(position);
            }
        });
    }

    private void delBlack(int position){
        // The tapped position matches bList because the adapter is built on that same list, and
        // rows exist only after a reply gave a non-null list.
        String order = ProXml.delBlack(bList.get(position).id);
        sslClient.setReadFlag(112);
        SendUtils.sendString(sslClient, order);
        // The row is removed without waiting for a reply; nothing here handles flag 112.
        bList.remove(position);
        ba.notifyDataSetChanged();
    }

    private void initView() {
        fv = (ListView) findViewById(R.id.friend_list_lv);
        title = (TextView) findViewById(R.id.title_title_tv);
        title.setText(getString(R.string.blacklist));
        back = (RelativeLayout) findViewById(R.id.title_back_btn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listBlack(InfoBean ib) {
        if (ib.info == null) {
        } else {
            if (ib.flag == 110) {
                // App posts only texts longer than 12 characters, so the substring is never empty.
                // A null result keeps the previous list and adapter.
                bList=CUParser.getBlacks(ib.info.substring(12));
                if (bList != null) {
                    ba = new BlackAdapter(this, bList);
                    fv.setAdapter(ba);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
