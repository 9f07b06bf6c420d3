/*
 * Maps a payment broadcast's integer pay_state extra to activity result flags: 100 becomes 1, 200
 * becomes 0, and anything else becomes 2, including a missing extra, which getInt reads as 0.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class QihuPayReceiver extends BroadcastReceiver {
	final IydpayActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		int payState = bundle.getInt("pay_state");
		activity.logMessage("qihupay result:" + payState);
		if (payState == 100)
			activity.handleResultFlag(1);
		else if (payState == 200)
			activity.handleResultFlag(0);
		else
			activity.handleResultFlag(2);
	}

	QihuPayReceiver(IydpayActivity activity) {
		super();
		this.activity = activity;
	}
}
