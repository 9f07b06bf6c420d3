/*
 * Receives an order-query reply on whatever thread calls it and re-posts it to the activity's
 * handler as an MmPurchaseRunnable, so the owner acts on it there.
 */
package cn.velvinor.paymgr.core;

class MmPurchaseCallback implements ResultCallback {

	MmPurchaseCallback(MmPurchaseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int flag, String data) {
		owner.activity.handler.post(new MmPurchaseRunnable(this, flag, data));
	}

	final MmPurchaseHandler owner;
}
