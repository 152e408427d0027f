/*
 * Handles boot and JPush broadcasts. After boot it starts PullService, so that service arms its
 * alarm again. A JPush custom message is shown as a local notification, either directly through
 * the running PullService instance or by starting the service with the text in a "msg" extra. The
 * other JPush actions are only logged.
 */
package com.lanbevex.sstx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class PushServiceReceiver extends BroadcastReceiver {
	public static int pushState = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		CommonBaseActivity.Print("[MyReceiver] onReceive - " + intent.getAction());

		// AlarmManager alarms are cleared on reboot; starting the service runs Init and
		// SetPushAlarm again.
		if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) // 开机完成的广播
		{
			Intent i = new Intent(context, PullService.class);
			context.startService(i);
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			CommonBaseActivity.Print("[MyReceiver] \ufffd\ufffd\ufffd\ufffdRegistration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			CommonBaseActivity.Print("[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2: " + msg);
			// Without a live instance the message travels in the start intent instead, and
			// onStartCommand shows it.
			if (PullService.GetInstance() != null) {
				PullService.GetInstance().PushMsg(msg);
			} else {
				CommonBaseActivity.Print("[MyReceiver] PullService is null");
				Intent i = new Intent(context, PullService.class);
				i.putExtra("msg", msg);
				context.startService(i);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			CommonBaseActivity.Print("[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			CommonBaseActivity.Print("[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffdID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			CommonBaseActivity.Print("[MyReceiver] \ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			CommonBaseActivity.Print("[MyReceiver] \ufffd\u00fb\ufffd\ufffd\u0575\ufffd\ufffd\ufffdRICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			CommonBaseActivity.Print("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		}
	}

}
