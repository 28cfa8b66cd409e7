/*
 * Asks the Beldelin platform SDK for its server list and, in the callback, hides the SDK progress
 * dialog, then logs one name-regionId line per server or the failure message.
 */
package com.fu.ktalk.model;

import android.app.Activity;
import android.util.Log;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.util.ArrayList;

public class KSList {
    public static void getServerList(final Activity context) {
        Beldelin.getServerList(context, new Beldelin.GetServerListListener() {
            @Override
            public void onComplete(int resultCode, String msg, ArrayList<BeldelinServerListEntity> arraylist, String extra) {
                // The dialog is hidden before the result is checked, so it closes on success and
                // failure alike.
                BeldelinToastUtil.hideProgressDialog();
                // Success needs result code 0 and at least one entry; a nonzero code or an empty
                // list goes to the else branch, which logs msg followed by ---no.
                if (resultCode == 0 && arraylist.size() > 0) {
                    String [] arrayName = new String[arraylist.size()];
                    for (int i = 0;i < arraylist.size();i++){
                        // Each label joins server name and region id with a dash, e.g. a server
                        // named S1 in region 3 becomes S1-3.
                        arrayName[i] = arraylist.get(i).getServerName()+"-"+arraylist.get(i).getRegionId();
                        Log.d("ser", arrayName[i]);
                    }
                }else {
                    Log.d("ser", msg+"---no");
                }
            }
        },true); //true为调试模式，false为正常模式
    }
}
