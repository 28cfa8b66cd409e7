/*
 * Invite tab that asks Facebook friends to join the game. On creation it opens the Facebook app
 * invite dialog, or, when that dialog cannot be shown, logs in through the Beldelin platform and
 * tries again on success. If a Facebook token is stored, it also fetches the friend list over HTTP
 * through MOK; callResult parses the reply into fList and ehandler puts it into the list view.
 * Tapping a row sends a request to that single friend.
 */
package com.fu.ktalk.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.fu.ktalk.R;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.adapter.FbcAdapter;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.facebook.FFriends;
import com.fu.ktalk.model.modeparser.FbcParser;
import com.fu.ktalk.utils.PreferencesUtils;
import com.fu.ktalk.viewes.MOK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite tab: opens the Facebook app invite dialog, or logs in through Beldelin first, and can list
 * friends to invite one by one.
 */
public class InviteFragment extends Fragment implements MOK.CallResponse {
	private UserModel um;
	private ListView fv;
	private RelativeLayout back;
	private TextView title;
	/**
	 * Parsed friend list; adapter rows and item-click positions index into it.
	 */
	private List<FFriends> fList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The Beldelin proxy is initialised here, before the lifecycle calls forwarded below use it.
		BeldelinProxy.getInstance().init(getActivity(), new Beldelin.initCallback() {
			@Override
			public void onComplete(int code, Object o) {
			}
		});
		return LayoutInflater.from(getActivity()).inflate(R.layout.activity_friend_list, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered before the friend request below is made, so its reply reaches callResult.
		MOK.getOKH().setOnResponse(this);
		fv = (ListView) getView().findViewById(R.id.friend_list_lv);
		title = (TextView) getView().findViewById(R.id.title_title_tv);
		title.setText("Invite");
		back = (RelativeLayout) getView().findViewById(R.id.title_back_btn);
		// Back returns the host pager to page 1 instead of leaving the activity.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GameIndexActivity) getActivity()).gamePager.setCurrentItem(1);
			}
		});
		fv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The request goes to the one friend at the tapped position; only success is
				// logged.
				ArrayList<String> ids = new ArrayList<>();
				ids.add(fList.get(position).id);
				Beldelin.facebookSendRequestByIds(getActivity(), "come play werewolfmima with me", "Werewolfclub Ivitation", ids, new Beldelin.FbInviteListener() {
					@Override
					public void onSuccess(Bundle bundle) {
						Log.d("main,in", "done");
					}

					@Override
					public void onError(String s) {

					}

					@Override
					public void onCancel() {

					}
				});
			}
		});
		// The invite dialog is offered every time the host activity's creation reaches this
		// fragment.
		getInvitableFriendListByFb();
		// Friends to invite one by one are listed when an "fbtoken" is stored.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "fbtoken"))) {
			getFriendListByFb();
		}
	}

	private void faceLogin() {
		Beldelin.facebookAppLogin(getActivity(), new Beldelin.LoginListener() {
			@Override
			public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
				// On code 0 the invite dialog is tried again; other codes do nothing.
				if (code == 0) {
					getInvitableFriendListByFb();
					//登录成功，请查看KunlunEntity
				}
			}
		});
	}


	/**
	 * Takes no arguments; unlike the game tab, no user model is passed in.
	 */
	public static InviteFragment getInviteInstance() {
		return new InviteFragment();
	}

	private Handler ehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The adapter is built from fList, which callResult has just filled.
				fv.setAdapter(new FbcAdapter(getActivity(), fList));
			}
		}
	};

	public void getFriendListByFb() {
		BeldelinToastUtil.showProgressDialog(getActivity(), "Notice", "loading....");
		String friendStr = " https://graph.facebook.com/me/friends?access_token=";
		// The stored token is appended to the Graph API friends query; the progress dialog stays
		// up until callResult hides it.
		MOK.getOKH().asyResult(friendStr + PreferencesUtils.getString(getActivity(), "fbtoken"));
	}

	public void getShare() {
		Beldelin.facebookPublishFeed(getActivity(), "werewolf", "play werewolf with me", "http://www.game.example/index.html", "https://static.game.example/game-helper/wm/facebookinvite.png", new Beldelin.DialogListener() {
			@Override
			public void onComplete(int i, String s) {

			}
		});
	}

	/**
	 * onStop, onDestroy and onResume are all forwarded to the Beldelin proxy.
	 */
	@Override
	public void onStop() {
		super.onStop();
		BeldelinProxy.getInstance().onStop(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BeldelinProxy.getInstance().onDestroy(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		BeldelinProxy.getInstance().onResume(getActivity());
	}

	@Override
	public void callResult(int flag, String result) {
		BeldelinToastUtil.hideProgressDialog();
		Log.d("main", result);
		// Every reply is parsed as a friend list whatever the flag; the list view changes only
		// when at least one friend was found.
		fList = FbcParser.getFriends(result);
		if (fList.size() > 0) {
			ehandler.sendEmptyMessage(0);
		}
	}

	public void getInvitableFriendListByFb() {
		String appLinkUrl = "http://www.game.example/index.html";
		String previewImageUrl = "https://static.game.example/game-helper/wm/facebookinvite.png";
		// When the dialog cannot be shown, faceLogin logs in and calls this method again on
		// success.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build();
			AppInviteDialog.show(this, content);
		} else {
			faceLogin();
		}
	}

}
