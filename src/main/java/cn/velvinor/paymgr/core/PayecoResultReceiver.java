/*
 * Handles the plugin's completion broadcast. For a matching action it reads the "upPay.Rsp" XML,
 * unregisters itself through the owner and reports 1 when parsePayResult succeeds or -1 otherwise.
 * Intents with any other action are ignored.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayecoResultReceiver extends BroadcastReceiver {
	final PayecoHandler owner;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (owner.actionName.equals(action)) {
			String xml = intent.getExtras().getString("upPay.Rsp");
			if (owner.parsePayResult(xml)) {
				owner.activity.logMessage("Eco ok");
				owner.unregisterReceiver();
				owner.activity.handleResultFlag(1);
			} else {
				owner.activity.logMessage("Eco fail");
				owner.unregisterReceiver();
				owner.activity.handleResultFlag(-1);
			}
		}
	}

	PayecoResultReceiver(PayecoHandler handler) {
		super();
		this.owner = handler;
	}
}
