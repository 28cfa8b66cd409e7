/*
 * Keeps a single, shared floating-button menu list, built once from a login response. init fills
 * the four default entries and then any extra buttons from the response, and it always appends a
 * hide entry last. hasInit treats the presence of that hide entry as the sign that init has
 * already run. clearFloatMenu empties the list, which allows init to build it again.
 */
package com.beldelin.sns.channel.facebook.widget.floatview;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.sns.channel.facebook.BeldelinSnsLang;

import java.util.ArrayList;

public enum FloatMenuItemEnum {
	getInstance;
	//隐藏按钮
	private FloatMenuItem hideItem;
	private ArrayList<FloatMenuItem> floatMenu=new ArrayList<FloatMenuItem>();
	//添加默认菜单
	private void addDefaultMenu(){
		floatMenu=new ArrayList<FloatMenuItem>();
		floatMenu.add(new FloatMenuItem(BeldelinSnsLang.getInstance().friendRequestTitle(), "", "beldelin_fb_float_friend_request", 1, "onFriendRequestLayoutClick"));
		floatMenu.add(new FloatMenuItem(BeldelinSnsLang.getInstance().friendCircleTitle(), "", "beldelin_fb_float_friend_circle", 1, "onFriendCircleLayoutClick"));
		floatMenu.add(new FloatMenuItem(BeldelinSnsLang.getInstance().shareGameTitle(), "", "beldelin_fb_float_share", 1, "onShareLayoutClick"));
		floatMenu.add(new FloatMenuItem(BeldelinSnsLang.getInstance().messageCenterTitle(), "", "beldelin_fb_float_message_center",1, "onMessageCenterLayoutClick"));
	}
	
	//清除所有菜单
	public void clearFloatMenu(){
		// Removing everything also removes hideItem, so hasInit turns false and a later init
		// rebuilds the menu.
		floatMenu.clear();
	}
	//初始化浮标菜单
	public void init(LoginNetRespondBean respondBean) {
		// A second call does nothing while the hide entry is still in the list.
		if(!hasInit()){
			// A null bean or a retcode of "1" skips the default and extra entries. The menu then
			// holds only the hide entry.
			if(respondBean!=null && !"1".equals(respondBean.getRetcode())){//有信息才设置
				addDefaultMenu();//先加载默认菜单
				// The float button state is set to SHOW when the response does not restrict it to
				// Facebook, or when the user name ends with "@facebook". Otherwise the state is
				// left unchanged.
				if(!respondBean.isShowOnlyFb()||Beldelin.getUname().endsWith("@facebook"))//只用fb登录才逐一显示浮标
					FloatView.float_button_state=FloatView.FLOAT_BUTTON_STATE.SHOW;
				for(FloatMenuItem item:respondBean.getExtButtons()){//再加载扩展菜单
					floatMenu.add(item);
				}
			}
			hideItem=new FloatMenuItem(BeldelinSnsLang.getInstance().hideButtonTitle(), "", "beldelin_fb_float_hide_button", 1, "onHideButtonLayoutClick");
			floatMenu.add(hideItem);//添加隐藏按钮
		}
	}
	/**
	 * hideItem is null before the first init, so this is false unless the list holds a null entry.
	 */
	public boolean hasInit(){
		return floatMenu.contains(hideItem);
	}
	//获取浮标菜单
	public ArrayList<FloatMenuItem> getFloatMenu(){
		return floatMenu;
	}
}
