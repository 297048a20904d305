/*
 * Broadcast receiver that checks each intent's action against Constants.WTH_RECEIVE and holds the
 * Handler supplied at construction.
 */
package com.wc.weitehui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.wc.weitehui.Constants;

public class WthReceive extends BroadcastReceiver {

	private Handler mHandler;

	/**
	 * The context argument is not kept.
	 */
	public WthReceive(Context context, Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Constants.WTH_RECEIVE)) {

		}

	}

}
