/*
 * Plain mutable per-payment settings. The constructor sets queryTimeout to 30, autoQuery to true,
 * payMode to "immediate", pollIntervalSec to 60, maxWaitSec to 1800 and defaultResult to "fail".
 * Every other field keeps its Java default of null, 0 or false.
 */
package cn.velvinor.paymgr.core;

class PayConfig {
	boolean enabled;
	String[] allowedChannels;
	String[] excludedChannels;
	boolean autoQuery;
	String payMode;
	double amount;
	String productId;
	String title;
	String channel;
	String[] options;
	String[] channelList;
	String[] tipList;
	int tipIndex;
	String tip1;
	boolean showTip;
	String receiptData;
	String message;
	boolean horizontal;
	int retryCount;
	int queryTimeout;
	int pollIntervalSec;
	int maxWaitSec;
	String defaultResult;
	String[] extraList;
	final IydpayActivity activity;

	PayConfig(IydpayActivity activity) {
		this.activity = activity;
		this.queryTimeout = 30;
		this.autoQuery = true;
		this.payMode = "immediate";
		this.pollIntervalSec = 60;
		this.maxWaitSec = 1800;
		this.defaultResult = "fail";
	}
}
