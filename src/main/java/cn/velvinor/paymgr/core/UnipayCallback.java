package cn.velvinor.paymgr.core;

class UnipayCallback implements com.unicom.dcLoader.c {

	UnipayCallback(IydpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String code, int flag, int flag2, String msg) {
		int ret = 0;
		activity.logMessage((new StringBuilder("Unipay result:flag=")).append(
						flag).append(" paycode=").append(code)
						.append(" flag2=").append(flag2).append(" error=")
						.append(msg).toString());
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
