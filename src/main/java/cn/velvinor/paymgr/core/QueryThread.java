/*
 * Builds a JSON object from the map, sends it to the helper's queryPayment on this background
 * thread, and posts the answer back through the caller's handler as a QueryResultRunnable. Any
 * exception posts QueryFailRunnable instead, and with a null listener nothing is posted.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.paymgr.QueryCallback;

class QueryThread extends Thread {

    QueryThread(IydpayManager manager, Map params,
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
                    // Each key is cast to String, so a non-String key takes the failure path.
                    param.put((String) entry.getKey(), entry.getValue());
                }

            }
            String paramsString = param.toString();
            String json = owner.helper.queryPayment(paramsString);
            if (listener != null) {
                handler.post(new QueryResultRunnable(this, listener, json));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                handler.post(new QueryFailRunnable(this, listener));
            }
        }
    }

    private final QueryCallback listener;
    private final Map<?, ?> params;
    private final Handler handler;
    final IydpayManager owner;
}
