/*
 * A TimerTask that, each time its timer fires, sends message code 100 to the activity's handler,
 * which moves that work off the timer thread.
 */
package cn.velvinor.paymgr.core;

import java.util.TimerTask;

class HandlerTimerTask extends TimerTask {

	HandlerTimerTask(IydpayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(100).sendToTarget();
	}

	final IydpayActivity activity;
}
