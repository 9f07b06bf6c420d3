/*
 * Runs on the activity's handler thread and dispatches a query reply by flag: 0 starts the
 * purchase with the data, 1 reports result flag 0, and any other flag is ignored.
 */
package cn.velvinor.paymgr.core;

class MmPurchaseRunnable implements Runnable {

	final MmPurchaseCallback callback;
	private final int flag;
	private final String data;

	@Override
	public void run() {
		switch (flag) {
		case 0:
			callback.owner.startMmPurchase(data);
			break;

		case 1:
			callback.owner.activity.handleResultFlag(0);
			break;

		default:
			break;
		}
	}

	MmPurchaseRunnable(MmPurchaseCallback cb, int flag, String data) {
		this.callback = cb;
		this.flag = flag;
		this.data = data;
	}
}
