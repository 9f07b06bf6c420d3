/*
 * Callback through which a server call hands back its answer string, or null.
 */
package cn.velvinor.paymgr;

public interface QueryCallback {
	public void onResult(String result);
}
