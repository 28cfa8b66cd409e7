/*
 * Full-screen popup for creating a game room. showCreateRoom inflates the layout, wires a radio
 * group that picks the parent id (easy or standard), a slip switch that shows or hides the
 * password row, and a password field whose callbacks keep the typed digits in pwdNumber. On OK,
 * ProXml.createRoom builds the request from parentId and the optional password, and sendString
 * sends it through the Client after telling GameIndexActivity to show loading. The context must be
 * a GameIndexActivity, since sendString casts it to one.
 */
package com.fu.ktalk.activity.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.KeyBoardUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.viewes.SecurityPasswordEditText;
import com.fu.ktalk.viewes.SlipSwitch;
import com.beldelin.platform.android.BeldelinToastUtil;

public class PopCreateRoom implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private Context context;
	private PopupWindow popWindow;
	private View rootView;
	private boolean flag = true;
	/**
	 * Starts as the easy parent id, so the easy mode is used until the standard button is checked.
	 */
	private String parentId=GameCon.easyParentId;
	private RadioGroup createRadio=null;
	private SecurityPasswordEditText pw;
	private Client sslClient;
	private LinearLayout ll;
	/**
	 * Latest text from the password field, updated on both complete and incomplete input; null
	 * until the user types.
	 */
	private String pwdNumber;
	private SlipSwitch sw;
	private UserModel createUser;
	private ImageView img;


	public PopCreateRoom(Context context, Client sslClient,UserModel createUser) {
		this.context = context;
		this.sslClient = sslClient;
		this.createUser=createUser;
	}

	public void showCreateRoom(View v) {
		rootView = LayoutInflater.from(context).inflate(R.layout.pop_create_room, null);
		popWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		createRadio = (RadioGroup)rootView.findViewById(R.id.pop_create_room_radiogroup);
		createRadio.setOnCheckedChangeListener(this);
		RadioButton radiobutton1 =(RadioButton)rootView.findViewById(R.id.radiobutton1);
		RadioButton radiobutton2 =(RadioButton)rootView.findViewById(R.id.radiobutton2);
		sw = (SlipSwitch) rootView.findViewById(R.id.slip);
		// Starts switched off, so the password row stays in its layout state until the user turns
		// it on.
		sw.setSwitchState(false);
		sw.setImageResource(R.mipmap.switch_button2, R.mipmap.switch_button2, R.mipmap.switch_btn1);
		// The listener reads ll and pw when the user toggles the switch; both are assigned further
		// down in this method, before any toggle can happen.
		sw.setOnSwitchListener(new com.fu.ktalk.viewes.SlipSwitch.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					// Turning the switch on shows the password row and opens the soft keyboard on
					// the field; turning it off closes the keyboard first and then hides the row.
					ll.setVisibility(View.VISIBLE);
					KeyBoardUtils.popSoftkeyboard(context, pw);
				}else{
					KeyBoardUtils.closeKeyboard(context,pw);
					ll.setVisibility(View.GONE);
				}
			}
		});
		ll = (LinearLayout)rootView.findViewById(R.id.pop_create_room_pwd);
		TextView title=(TextView)rootView.findViewById(R.id.pop_create_room);
		title.setText(context.getString(R.string.crete_room));
		pw = (SecurityPasswordEditText) rootView.findViewById(R.id.pswView);
	    Button ok=(Button)rootView.findViewById(R.id.game_dialog_bottom_ok);
	    Button cancel=(Button)rootView.findViewById(R.id.game_dialog_bottom_cancle);
			popWindow.setFocusable(true);
			// The popup asks for the input method and resizes for it, so the keyboard does not
			// cover the password field.
			popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);   
			popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		pw.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ll.setOnClickListener(this);
		// The standard-mode button is shown only when the user's grade is at least
		// GameCon.stand_create_grade; otherwise only the easy mode can be chosen.
		if(createUser.grade>=GameCon.stand_create_grade){
			radiobutton2.setVisibility(View.VISIBLE);
		}else{
			radiobutton2.setVisibility(View.GONE);
		}
		
		//设置密码监听回调
		pw.setSecurityEditCompleteListener(new SecurityPasswordEditText.SecurityEditCompleteListener() {
			@Override
			public void onNumCompleted(String num) {
				pwdNumber=num;
			}
			@Override
			public void unCompleted(String num) {
				pwdNumber=num;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.game_dialog_bottom_ok:
			KeyBoardUtils.closeKeyboard(context,pw);
			String xml ;
			// With the password switched off (ll hidden) or nothing typed (null pwdNumber), the room
			// is created without a password. Anything typed must be exactly 4 characters; otherwise
			// a toast is shown and the popup stays open.
			if(pwdNumber!=null && ll.getVisibility()==View.VISIBLE){
				if(pwdNumber.length()==4){
					 xml = ProXml.createRoom(parentId, null,pwdNumber);
					 sendString(xml);
					 popWindow.dismiss();
					}else{
						BeldelinToastUtil.showMessage(context, context.getString(R.string.pwd_4));
					}
			}else{
				 xml = ProXml.createRoom(parentId, null, null);
				 LogUtil.d("create", xml);
				 sendString(xml);
				 popWindow.dismiss();
			}
			
			break;

		case R.id.game_dialog_bottom_cancle:
			KeyBoardUtils.closeKeyboard(context,pw);
			popWindow.dismiss();
			
			break;
		}

	}
	
	/**
	 * Handler message 100 and showLoading run on GameIndexActivity before read flag 10 is set and
	 * the XML is sent. With no client, only a toast is shown, and the OK branch still dismisses
	 * the popup.
	 */
	private void sendString(String xml){
		if(sslClient!=null){
			((GameIndexActivity)context).handIndex.sendEmptyMessage(100);
			((GameIndexActivity)context).dl.showLoading();
			sslClient.setReadFlag(10);
			SendUtils.sendString(sslClient, xml);
		}else{
			BeldelinToastUtil.showMessage(context, "client connect failed");
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int checkId) {
		// Maps the checked button to a parent id; any other id leaves parentId unchanged.
		switch (checkId) {
		case R.id.radiobutton1:  //easy
			parentId=GameCon.easyParentId;
			break;
		case R.id.radiobutton2:  //stand
			parentId=GameCon.standParentId;
			break;
		default:
			break;
		}
		
	}

}
