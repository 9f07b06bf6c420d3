/*
 * Handles the SDK's result callback: it logs all four arguments, then reports flag 1 as 1, flag 3
 * as -1 and any other flag as 0 to handleResultFlag.
 */
package cn.velvinor.paymgr.core;

class UnipayCallback implements com.unicom.dcLoader.c {

	UnipayCallback(IydpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String code, int flag, int flag2, String msg) {
		int ret = 0;
		activity.logMessage("Unipay result:flag=" + flag + " paycode=" + code
				+ " flag2=" + flag2 + " error=" + msg);
		switch (flag) {
		case 1:
			ret = 1;
			break;

		case 3:
			ret = -1;
			break;
		}
		activity.handleResultFlag(ret);
	}

	final IydpayActivity activity;
}
