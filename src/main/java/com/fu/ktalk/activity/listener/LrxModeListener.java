/*
 * Click listener that builds a Packet from a string, sets the read flag given at construction on
 * the Client, then sends the packet through that client.
 */
package com.fu.ktalk.activity.listener;

import android.util.Log;
import android.view.View;

import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.Packet;

public class LrxModeListener implements View.OnClickListener{

	private Client ssl;
	private  int flag;
	
	public  LrxModeListener(Client ssl,int flag) {
		super();
		this.ssl=ssl;
		this.flag=flag;
	}
	
	
	
	@Override
	public void onClick(View v) {
		String s = null;
		v.getId();

		Log.d("main_mode>>",s);
		Packet pac = new Packet();
		pac.pack(s);
		// The flag is set on the client before every send, in this order.
		ssl.setReadFlag(flag);
		ssl.send(pac);

	}

}
