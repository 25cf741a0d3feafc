/*
 * Broadcast receiver that takes no action: its onReceive ignores every intent it is given.
 */
package com.oblator.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadCastReceiver extends BroadcastReceiver {

	public MyBroadCastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
