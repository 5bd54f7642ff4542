/*
 * Reads the alert text from the JSON in the push intent's com.parse.Data extra and posts it on the
 * push notification channel. Tapping the notification starts BTWebView with all of the push's
 * extras. Each notification uses the id stored under NOTIFICATION_ID as both its notification id
 * and its PendingIntent request code. The counter is then raised, so the next push gets its own
 * notification and its own intent.
 */
package com.lanlabex.greenhatworld;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/** Posts each push from Parse's push service as a notification that opens BTWebView with its data. */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message;
		try {
			// A missing extra, invalid JSON or JSON without alert throws here, so nothing is
			// posted and the counter stays unchanged.
			message = new JSONObject(intent.getStringExtra("com.parse.Data")).getString("alert");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Preferences prefs = Preferences.getInstance(context);
		int nId = prefs.getInt("NOTIFICATION_ID");

		Intent open = new Intent(context, BTWebView.class)
		.setAction("com.parse.push.intent.OPEN")
		.putExtras(intent)
		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		String title = context.getString(R.string.app_name);
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.createNotificationChannel(new NotificationChannel("push", title, NotificationManager.IMPORTANCE_DEFAULT));
		nManager.notify(nId, new Notification.Builder(context, "push")
		.setSmallIcon(R.drawable.icon)
		.setContentTitle(title)
		.setContentText(message)
		.setAutoCancel(true)
		.setContentIntent(PendingIntent.getActivity(context, nId, open, PendingIntent.FLAG_IMMUTABLE))
		.build());

		prefs.saveInt("NOTIFICATION_ID", nId + 1);
	}
}
