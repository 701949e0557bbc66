/*
 * Receives a broadcast and does nothing, because onReceive has an empty body.
 */
package com.zalladex.socialsmoker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
