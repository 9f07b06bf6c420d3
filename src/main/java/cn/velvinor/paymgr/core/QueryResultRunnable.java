/*
 * Carries a query answer to the handler's thread and hands it unchanged to the listener's
 * onResult, which may receive null if the helper returned null.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.QueryCallback;

class QueryResultRunnable implements Runnable {

    QueryResultRunnable(QueryThread queryThread,
                        QueryCallback querycallback, String result) {
        thread = queryThread;
        listener = querycallback;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onResult(result);
    }

    final QueryThread thread;
    private final QueryCallback listener;
    private final String result;
}
