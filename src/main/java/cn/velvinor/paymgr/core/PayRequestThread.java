package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.QueryCallback;

class PayRequestThread extends Thread {

    PayRequestThread(IydpayManager manager,
            QueryCallback querycallback, String paymentType, String productId, String userId,
            String channel) {
        super();
        this.owner = manager;
        this.listener = querycallback;
        this.paymentType = paymentType;
        this.productId = productId;
        this.userId = userId;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            owner.helper.pay(listener, paymentType,
                    productId, userId, channel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final QueryCallback listener;
    private final String paymentType;
    private final String productId;
    private final String userId;
    private final String channel;
    final IydpayManager owner;
}
