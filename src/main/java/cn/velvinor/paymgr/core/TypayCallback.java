/*
 * Re-posts an order-query reply to the activity's handler as a TypayRunnable for the owner.
 */
package cn.velvinor.paymgr.core;

class TypayCallback implements ResultCallback {

	TypayCallback(TypayHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int flag, String data) {
		owner.activity.handler.post(new TypayRunnable(this, flag, data));
	}

	final TypayHandler owner;
}
