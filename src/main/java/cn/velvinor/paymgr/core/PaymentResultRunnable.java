/*
 * A Runnable that hands a result fixed at construction to its listener on whichever thread runs
 * it; the PaymentThread is only kept in a field.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.QueryCallback;

class PaymentResultRunnable implements Runnable {

    PaymentResultRunnable(PaymentThread paymentThread,
                          QueryCallback querycallback, String result) {
        thread = paymentThread;
        listener = querycallback;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onResult(result);
    }

    final PaymentThread thread;
    private final QueryCallback listener;
    private final String result;
}
