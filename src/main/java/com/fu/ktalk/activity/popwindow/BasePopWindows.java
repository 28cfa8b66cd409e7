/*
 * Base for popup windows that can run a countdown. setDelayTime starts a TimeUtil timer with this
 * object as its callback, and onComplete stops the timer and drops it. Subclasses supply
 * showPopView and may report choices through SendDataListener.
 */
package com.fu.ktalk.activity.popwindow;

import android.widget.PopupWindow;

import com.fu.ktalk.utils.TimeUtil;

public abstract  class BasePopWindows implements TimeUtil.ITimer {
	protected PopupWindow popWindow;
	
	protected SendDataListener listener;
	TimeUtil timeUtil;
    /**
     * 创建popupwindow
     */
	public abstract void showPopView();

	/**
	 * 倒计时
	 * @param delayTime
	 */
	public void setDelayTime(int delayTime){
		// Zero or negative delays start no timer.
		if(delayTime>0){
			timeUtil=new TimeUtil(this, delayTime);
			timeUtil.start();
		}
	}
	
	public void setDelayTime(String time){
		try {
			// Parses the text as an int, so "30" starts a 30 countdown; text that is not a number
			// prints a stack trace and starts nothing.
			setDelayTime(Integer.valueOf(time).intValue());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public interface SendDataListener{
		public void sendOrder(String order);
	}

	@Override
	public void onComplete() {
		// Stops the timer and sets the field to null; a later setDelayTime call creates a new
		// TimeUtil.
		if(timeUtil!=null){
			timeUtil.stop();
		}
		timeUtil=null;
	}
}
