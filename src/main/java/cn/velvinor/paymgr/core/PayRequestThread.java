/*
 * Moves a pay request onto a background thread and hands its arguments, listener included, to the
 * manager helper's pay method. Exceptions are printed and dropped, and this thread sends nothing
 * to the listener itself when the call throws.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.QueryCallback;

class PayRequestThread extends Thread {

    PayRequestThread(IydpayManager manager,
            QueryCallback listener, String payId, String params, String channel,
            String productId) {
        super();
        this.owner = manager;
        this.listener = listener;
        this.payId = payId;
        this.params = params;
        this.channel = channel;
        this.productId = productId;
    }

    @Override
    public void run() {
        try {
            // The helper is read when the thread runs, not when it was built, so the current
            // helper is the one used.
            owner.helper.pay(listener, payId,
                    params, channel, productId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final QueryCallback listener;
    private final String payId;
    private final String params;
    private final String channel;
    private final String productId;
    final IydpayManager owner;
}
