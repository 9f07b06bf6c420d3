/*
 * Moves the activity launch onto a background thread by calling the manager's launchActivity with
 * the stored arguments. Any exception, such as a ClassCastException from non-String params, is
 * printed and the launch is abandoned.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;

import java.util.Map;

class PayThread extends Thread {

    PayThread(IydpayManager manager, Activity activity,
              String payId, Map params) {
        super();
        this.owner = manager;
        this.activity = activity;
        this.payId = payId;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            owner.launchActivity(activity, payId, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final Activity activity;
    private final String payId;
    private final Map params;
    final IydpayManager owner;
}
