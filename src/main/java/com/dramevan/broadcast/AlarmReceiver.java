/*
 * Restarts MyService on every broadcast it receives, which runs the service's onStartCommand
 * again. The broadcast intent's contents are ignored.
 */
package com.dramevan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevan.service.MyService;

/**
 * 类名称：AlarmReceiver
 * 描述：MyService每两分钟设置的闹钟到时后，重新启动MyService，使轮询得以重复
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, MyService.class);
		context.startService(service);
	}
}
