/*
 * Lists the user's Facebook friends and sends an app invite to a tapped friend through the
 * Beldelin SDK. When a token is stored under "fbtoken", it asks the Graph API friends endpoint
 * through MOK behind a progress dialog; callResult parses the reply into fList and, when it is
 * non-empty, hands off through ehandler to set the adapter. Stop, resume and destroy are forwarded
 * to BeldelinProxy.
 */
package com.fu.ktalk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.adapter.FbcAdapter;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.facebook.FFriends;
import com.fu.ktalk.model.modeparser.FbcParser;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.viewes.MOK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookInviteActivity extends BaseActivity implements MOK.CallResponse{

    private ListView fv;
    private TextView title;
    private RelativeLayout back;

    private UserModel um;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is made, so the friend-list reply reaches callResult.
        MOK.getOKH().setOnResponse(this);
        initView();
        initData();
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
                ArrayList<String> ids = new ArrayList<>();
                // Each tap invites only that one friend; the index matches fList because the
                // adapter is built from it.
                ids.add(fList.get(position).id);
                Beldelin.facebookSendRequestByIds(
                        FacebookInviteActivity.this,
                        "come play werewolfmima with me",
                        "Werewolfclub Ivitation",
                        ids,new Beldelin.FbInviteListener() {
                            @Override
                            public void onSuccess(Bundle result) {
                                Log.d("main,in", "done");
                            }

                            @Override
                            public void onError(String error) {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        // Without a stored token no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "fbtoken"))) {
            getFriendListByFb();
        }
    }

    private List<FFriends> fList;

    private void initView() {
        fv = (ListView) findViewById(R.id.friend_list_lv);
        title = (TextView) findViewById(R.id.title_title_tv);
        title.setText("Invite");
        back = (RelativeLayout) findViewById(R.id.title_back_btn);
    }


    public void getFriendListByFb() {
        BeldelinToastUtil.showProgressDialog(this, "notice", "wait a later....");
        String friendStr = " https://graph.facebook.com/me/friends?access_token=";
        // The token is appended straight onto the query string, giving ...access_token= followed
        // by the stored token.
        MOK.getOKH().asyResult(friendStr + PreferencesUtils.getString(this, "fbtoken"));
    }


    /**
     * Publishes a fixed feed post with a title, text, link and image; the completion callback
     * ignores its result.
     */
    public void getShare() {
        Beldelin.facebookPublishFeed(this,
                "werewolf",
                "play werewolf with me",
                "https://www.facebook.com/examplegame/",
                "https://static.service.example/game-helper/wm/facebookinvite.png",
                new Beldelin.DialogListener() {
                    @Override
                    public void onComplete(int errCode, String msg) {
                    }
                });
    }



    /**
     * Lifecycle callbacks are forwarded to BeldelinProxy after the base class handles them.
     */
    @Override
    public void onStop() {
        super.onStop();
        BeldelinProxy.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BeldelinProxy.getInstance().onDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BeldelinProxy.getInstance().onResume(this);
    }

    @Override
    public void callResult(int flag, String result) {
        // The progress dialog is hidden on every reply, before parsing, so it closes even when no
        // friends come back.
        BeldelinToastUtil.hideProgressDialog();
        Log.d("main",result);
        fList = FbcParser.getFriends(result);
        // An empty result sets no adapter, so the view keeps whatever it showed before.
        if (fList.size() > 0) {
            ehandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created as a field while the activity is constructed, so the handler is bound to the main
     * thread's looper and the adapter is set there whatever thread callResult ran on.
     */
    private Handler ehandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                fv.setAdapter(new FbcAdapter(FacebookInviteActivity.this, fList));
            }
        }
    };

}
