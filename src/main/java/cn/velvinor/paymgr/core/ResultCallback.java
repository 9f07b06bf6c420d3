/*
 * Contract for order-query replies: an integer flag plus a data string.
 */
package cn.velvinor.paymgr.core;

interface ResultCallback {
	public void onResult(int flag, String data);
}
