/*
 * Posts local notifications and reads a Firebase messaging token. Firebase classes are looked up
 * by name through reflection, and any failure there is logged and swallowed. showNotification
 * picks the tap target, has buildNotification fill in the title, icon and flags, then posts the
 * notification under a rising static id and cancels older ones. refreshToken initialises Firebase
 * once per process, then reads the token and stores it in the "BeldelinUser" preferences.
 */
package com.beldelin.platform.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class BeldelinNoticeUtil {
	
	/**
	 * Static counter shared by every call; each posted notification takes the next id, and the
	 * trimming step in showNotification depends on these ids being consecutive.
	 */
	private static int notificationId = 0;
	/**
	 * Set before initFirebase runs, so a failed initialisation is not tried again in this process.
	 */
	private static boolean hasInit = false;
	
	@SuppressWarnings("deprecation")
	private static Notification buildNotification(Context context, String message, String title, PendingIntent contentIntent) {
		if (TextUtils.isEmpty(title)) {
			title = BeldelinUtil.getApplicationName(context);
		}
		
		int icon = BeldelinUtil.getApplicationIcon(context);
		// The "notifyIcon" meta-data value, parsed as an integer resource id, replaces the app
		// icon; a value that does not parse is logged and the app icon is kept.
		if (!TextUtils.isEmpty(BeldelinConf.getMetaData("notifyIcon"))) {
			try {
				icon = Integer.valueOf(BeldelinConf.getMetaData("notifyIcon"));
			} catch (Exception e) {
				BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
			}
		}
		
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= 11) {
			notification = new Notification.Builder(context)
				.setContentText(message)
				.setContentTitle(title)
				.setContentIntent(contentIntent)
				.setSmallIcon(icon)
				.getNotification();
            
		} else {
			notification = new Notification();
			try {
				// Before API 11 the content is set by calling setLatestEventInfo reflectively; if
				// that fails, the notification is still posted with only its icon set.
				Method method = Notification.class.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
				method.setAccessible(true);
				method.invoke(notification, context, title, message, contentIntent);
			} catch (Exception e) {
				BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
			}
			
			notification.icon = icon;
		}
		
		if (notification != null) {
			// Lights, removal when tapped, default sound/vibration/lights, and the current time as
			// the timestamp.
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.when = System.currentTimeMillis();
		}
        return notification;
    }
	
    public static void initFirebase(Context context) {
        try {
        	Class<?> clazz = Class.forName("com.google.firebase.FirebaseApp");
			Method method = clazz.getDeclaredMethod("initializeApp", Context.class);
    		method.setAccessible(true);
    		// initializeApp is static, so the receiver passed to invoke is ignored; a missing
    		// Firebase library surfaces here as ClassNotFoundException and is only logged.
    		method.invoke(clazz, context);
            
		} catch (Exception e) {
			BeldelinUtil.logd("BeldelinNoticeUtil", "initFirebase:" + e.getMessage());
		}
    }
	
	public static String refreshToken(Context context) {

        if (!hasInit) {
            hasInit = true;
            initFirebase(context);
        }

        String token = null;

        try {
        	Class<?> clazz = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
			Method getInstance = clazz.getDeclaredMethod("getInstance");
			Method getToken = clazz.getDeclaredMethod("getToken");
			getToken.setAccessible(true);
			// getInstance is static as well, so its receiver is ignored too; a null token is still
			// returned to the caller.
			token = (String) getToken.invoke(getInstance.invoke(clazz));
            
			SharedPreferences sp = context.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE);
			sp.edit().putString("devicetoken", token).apply();
		} catch (Exception e) {
			BeldelinUtil.logd("BeldelinNoticeUtil", "refreshToken:" + e.getMessage());
		}

        // Null whenever any reflective step throws.
        return token;
    }
	
	public static void showNotification(Context context, String alert, String action, String title) {
		if (TextUtils.isEmpty(alert) || context == null) {
			return;
		}
		Intent intent = null;
		// With no action, tapping opens the launcher activity; otherwise the action string is
		// opened as a URI with ACTION_VIEW.
		if (TextUtils.isEmpty(action)) {
			intent = BeldelinUtil.getLauncherIntent(context);
		} else {
			intent = new Intent("android.intent.action.VIEW", Uri.parse(action));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The request code is always 0, so notifications with matching intents share one
		// PendingIntent, which FLAG_UPDATE_CURRENT refreshes with the latest intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, alert, title, pendingIntent);
        if (notification != null) {
        	try {
				// The id advances only when a notification was built.
				nm.notify(notificationId++, notification);
			} catch (Exception e) {
				BeldelinUtil.logd("BeldelinNoticeUtil", e.getMessage());
			}
        }
        // Only the five most recent notifications are kept.
        if (notificationId > 5) {
        	// Example: the sixth post uses id 5 and leaves the counter at 6, so id 0 is cancelled;
        	// the seventh then cancels id 1.
        	nm.cancel(notificationId - 6);
        }
	}
}
