/*
 * Runs on the activity's handler thread and dispatches an order reply by flag: 0 starts the plugin
 * with the data, 1 reports result flag 0, and any other flag is ignored.
 */
package cn.velvinor.paymgr.core;

class PayecoResultRunnable implements Runnable {
	final PayecoResultCallback callback;

	@Override
	public void run() {
		switch (flag) {
		case 0:
			callback.owner.startPayeco(data);
			break;

		case 1:
			callback.owner.activity.handleResultFlag(0);
			break;

		default:
			break;
		}
	}

	private final int flag;
	private final String data;
	PayecoResultRunnable(PayecoResultCallback cb, int flag, String data) {
		this.callback = cb;
		this.flag = flag;
		this.data = data;
	}
}
