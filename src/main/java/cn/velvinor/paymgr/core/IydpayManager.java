/*
 * Starts payment work off the caller's thread. Each public method first makes sure a PayHelper
 * exists, then starts a thread: PayThread, QueryThread, PayRequestThread or PaymentThread. That
 * thread calls back into this manager's helper or into launchActivity. The constructor stores
 * itself in the static instance field, so the most recently built manager is the one reachable
 * there. extraParam is shared state: PaymentThread fills it from a payment answer and
 * launchActivity forwards it as the "param" extra, so getPayment2 must finish before pay2 for that
 * extra to be sent.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

import cn.velvinor.paymgr.QueryCallback;

public class IydpayManager {

    public static IydpayManager instance = null;
    PayHelper helper;
    Activity activity;
    Integer lastState;
    String lastPayId = null;
    String extraParam;

    public IydpayManager(Activity activity) {
        this.lastState = 0;
        this.activity = activity;
        this.helper = new PayHelper(activity);
        instance = this;
    }

    /**
     * Rebuilds the helper if it was cleared. Since construction either returns an object or
     * throws, the check returns true whenever it returns at all.
     */
    private boolean ensureHelper() {
        if (helper == null) {
            helper = new PayHelper(activity);
        }
        return helper != null;
    }

    public boolean pay2(Activity activity, String payId, Map params) {
        System.out.println("pay()");
        if (!ensureHelper()) {
            return false;
        }
        new PayThread(this, activity, payId, params).start();
        return true;
    }

    /**
     * Runs on a PayThread, not the caller's thread. Every map key and value is cast to String, so
     * any other type throws ClassCastException, which PayThread catches and prints. The caller's
     * onActivityResult will see request code 10664.
     */
    final void launchActivity(Activity activity, String payId, Map params) {
        System.out.println("startIydpayActivity:" + payId);
        Intent intent = new Intent();
        intent.setClass(activity, IydpayActivity.class);
        if (extraParam != null) {
            intent.putExtra("param", extraParam);
        }
        if (payId != null) {
            intent.putExtra("pay_id", payId);
        }
        if (params != null) {
            for (Iterator<Map.Entry> iter = params.entrySet().iterator();
                    iter.hasNext();) {
                Map.Entry entry = iter.next();
                intent.putExtra((String) entry.getKey(), (String) entry.getValue());
            }
        }
        activity.startActivityForResult(intent, 10664);
    }

    public boolean query2(QueryCallback listener, Map param) {
        System.out.println("query()");
        if (!ensureHelper()) {
            return false;
        }
        // The Handler binds to the calling thread's Looper, so results are posted back to that
        // thread; a thread without a Looper makes this constructor throw.
        Handler handler = new Handler();
        new QueryThread(this, param, listener, handler).start();
        return true;
    }

    public boolean payWithParams(String productId, QueryCallback listener, final String payId, final String params, String channel) {
        if (!ensureHelper()) {
            return false;
        }
        // No Handler is made here; the listener goes straight to helper.pay on the background
        // thread.
        new PayRequestThread(this, listener, payId, params, channel, productId).start();
        return true;
    }

    public boolean getPayment2(QueryCallback listener, Map param) {
        System.out.println("getPayment()");
        if (!ensureHelper()) {
            return false;
        }
        Handler handler = new Handler();
        new PaymentThread(this, param, listener, handler).start();
        return true;
    }
}
