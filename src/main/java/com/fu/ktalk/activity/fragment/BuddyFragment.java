/*
 * A friend-list fragment hosted by GameIndexActivity. getBuddyInstance stores the user in the
 * arguments; onActivityCreated reads it back, borrows the host's client and loading dialog, sets
 * read flag 37 and sends the buddy request. The reply arrives as an InfoBean on a background
 * EventBus thread, and getBuddy parses flag-37 replies into FFriends and passes them to
 * showBuddies on the UI thread. The sync button sends the same request again with the stored
 * fbtoken.
 */
package com.fu.ktalk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.BlackListActivity;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.adapter.BudAdapter;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.facebook.FFriends;
import com.fu.ktalk.model.modeparser.CUParser;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.DialogLoading;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.utils.ProXml;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuddyFragment extends Fragment {
    private ListView fv;
    private RelativeLayout back;
    private TextView title, tv_black;
    /**
     * Replaced by each showBuddies call.
     */
    private List<FFriends> fList = null;
    private Client ssl;
    private DialogLoading dl;
    private UserModel um;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_friend_list, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must come from getBuddyInstance. um must be non-null here, since um.uPass is read
        // below without a check.
        um = (UserModel) getArguments().getSerializable("user");
        initView();
        // The host must be GameIndexActivity; the casts fail for any other activity.
        ssl = ((GameIndexActivity) this.getActivity()).sslClient;
        dl = ((GameIndexActivity) getActivity()).dl;
        ssl.setReadFlag(37);// 获取数据库buddy
        // Passing null as the second argument asks for the stored list, whereas the sync button
        // passes the saved fbtoken.
        String req = ProXml.getFbcBuddy(um.uPass, null);// 获取数据库
        SendUtils.sendString(ssl, req);

    }

    /**
     * Each call returns a new fragment with um stored under "user", which onActivityCreated reads
     * back.
     */
    public static BuddyFragment getBuddyInstance(UserModel um) {
        BuddyFragment mf = null;
        if (mf == null) {
            mf = new BuddyFragment();
        }
        Bundle b = new Bundle();
        b.putSerializable("user", um);
        mf.setArguments(b);
        return mf;
    }

    /**
     * An empty list leaves the title and adapter as they were; with 3 friends, the title becomes
     * the my_friends text followed by "(3)".
     */
    public void showBuddies(List<FFriends> friends) {
        this.fList = friends;
        if (fList.size() > 0) {
            title.setText(getString(R.string.my_friends) + "(" + fList.size()
                    + ")");
            fv.setAdapter(new BudAdapter(getActivity(), fList));
        }

    }

    /**
     * Runs on a background thread, so the parsing stays off the main thread and only showBuddies
     * is posted to the UI.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getBuddy(InfoBean info) {
        switch (info.flag) {
            case 37:
                dl.hiddenLoading();
                LogUtil.d("gameindex", info.info);
                // Loading is hidden even for a reply containing "error", but such a reply is not
                // parsed and the list stays unchanged.
                if (!info.info.contains("error")) {
                    // Parses the text after the reply's first 12 characters; the local list is
                    // final so the Runnable can capture it.
                    final List<FFriends> fList = CUParser.getFbcBuddy(info.info.substring(12));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBuddies(fList);
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    private void initView() {
        fv = (ListView) getView().findViewById(R.id.friend_list_lv);
        TextView syncFb = (TextView) getView().findViewById(
                R.id.facebook_sync);
        // The sync button is made visible only when an fbtoken is stored.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.appContext, "fbtoken"))) {
            syncFb.setVisibility(View.VISIBLE);
        }
        title = (TextView) getView().findViewById(R.id.title_title_tv);
        title.setText(getString(R.string.my_friends));
        tv_black = (TextView) getView().findViewById(R.id.pSkip);
        tv_black.setText(getString(R.string.blacklist));
        back = (RelativeLayout) getView().findViewById(R.id.title_back_btn);
        back.setVisibility(View.INVISIBLE);
        tv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), BlackListActivity.class));
            }
        });
        syncFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request goes out only when um is set and an fbtoken is still stored at tap
                // time; flag 37 routes the reply to getBuddy as before.
                if (um != null) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(App.appContext, "fbtoken"))) {
                        String order = ProXml.getFbcBuddy(
                                um.uPass,
                                PreferencesUtils.getString(getActivity(), "fbtoken"));
                        ssl.setReadFlag(37);
                        dl.showLoading();
                        SendUtils.sendString(ssl, order);
                    }
                }
            }
        });


    }
}
