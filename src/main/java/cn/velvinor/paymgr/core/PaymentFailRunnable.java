/*
 * A Runnable that, when run, gives its listener null, the answer that means nothing came; the
 * PaymentThread is only kept in a field.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.QueryCallback;

class PaymentFailRunnable implements Runnable {

    PaymentFailRunnable(PaymentThread paymentThread,
                        QueryCallback querycallback) {
        thread = paymentThread;
        listener = querycallback;
    }

    @Override
    public void run() {
        listener.onResult(null);
    }

    final PaymentThread thread;
    private final QueryCallback listener;
}
