/*
 * Receives an order-query reply and re-posts it to the activity's handler as a
 * PayecoResultRunnable, so the owner handles it on that thread.
 */
package cn.velvinor.paymgr.core;

class PayecoResultCallback implements ResultCallback {
	final PayecoHandler owner;

	PayecoResultCallback(PayecoHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int flag, String data) {
		owner.activity.handler.post(new PayecoResultRunnable(this, flag, data));
	}
}
