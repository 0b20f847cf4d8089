/*
 * Registers a broadcast receiver whose onReceive is empty, so it ignores every intent.
 */
package com.jalvirel.auto360;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
