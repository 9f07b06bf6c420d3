/*
 * Builds a JSON object from the map, calls the helper's createPayment on this background thread,
 * and posts the answer's data object back through the caller's handler as a PaymentResultRunnable.
 * It also stores the answer's key string in the manager's extraParam, which launchActivity later
 * forwards. Any failure posts PaymentFailRunnable instead, and with a null listener nothing is
 * posted at all.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.paymgr.QueryCallback;

class PaymentThread extends Thread {

    PaymentThread(IydpayManager manager, Map params,
            QueryCallback querycallback, Handler handler) {
        super();
        this.owner = manager;
        this.params = params;
        this.listener = querycallback;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONObject param = new JSONObject();
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    // Keys are cast to String, so a non-String key fails the whole call and takes
                    // the failure path.
                    param.put((String) entry.getKey(), entry.getValue());
                }

            }
            String paramsString = param.toString();
            String answer = owner.helper.createPayment(paramsString);
            JSONObject json = new JSONObject(answer);
            String data = json.getJSONObject("data").toString();
            // Set only after data was read, so an answer missing data or key leaves the previous
            // extraParam in place and reports failure.
            owner.extraParam = json.getString("key");
            if (listener != null) {
                handler.post(new PaymentResultRunnable(this,
                        listener, data));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                handler.post(new PaymentFailRunnable(this, listener));
            }
        }
    }

    private final QueryCallback listener;
    private final Map<?, ?> params;
    private final Handler handler;
    final IydpayManager owner;
}
