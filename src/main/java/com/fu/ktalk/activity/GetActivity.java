/*
 * Static helpers that build query URLs on GameCon.apiUrl and send them through the shared MOK
 * client. Each call sets the response callback, then passes a distinct request code (1 visit
 * query, 2 visit close, 3 notice) so replies can be told apart. The device IMEI is appended to
 * every query.
 */
package com.fu.ktalk.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fu.ktalk.constant.GameCon;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.utils.TelephoneUtil;
import com.fu.ktalk.viewes.MOK;

public class GetActivity {
	public static String ARoom = "gameroom";
	public static String ACenter = "gamecenter";

	public static void isVisit(String token, MOK.CallResponse cr , String identifier, Context context) {
		MOK.getOKH().setOnResponse(cr);
		MOK.getOKH().asyResult(
				GameCon.apiUrl + "activities/query?token=" +
				token + "&identifier=" + identifier +
				"&device=" + TelephoneUtil.getIMEI(context), 1);
	}

	/**
	 * Same as isVisit but on the query-close path with request code 2.
	 */
	public static void closeVisit(String token, MOK.CallResponse cr , String identifier, Context context) {
		MOK.getOKH().setOnResponse(cr);
		MOK.getOKH().asyResult(
				GameCon.apiUrl + "activities/query-close?token=" +
						token + "&identifier=" + identifier +
						"&device=" + TelephoneUtil.getIMEI(context), 2);
	}


	public static void isNotice(Context context, MOK.CallResponse cr) {
		MOK.getOKH().setOnResponse(cr);
		// If getVer fails, the version is appended as the text "null".
		MOK.getOKH().asyResult(
				GameCon.apiUrl + "/notice/query?package=" +
						context.getPackageName() + "&ver=" +
						getVer(context)	+ "&lang=" + ProXml.getLan() +
						"&device=" + TelephoneUtil.getIMEI(context), 3);
	}

	/**
	 * Returns the installed versionName, or null if the package lookup throws (the exception is
	 * printed).
	 */
	private static String getVer(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packinfo = null;
		String ver = null;
		try {
			packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			ver = packinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}
}
