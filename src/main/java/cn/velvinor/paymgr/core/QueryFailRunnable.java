/*
 * Reports a failed query by calling the listener's onResult with null on the handler's thread.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.QueryCallback;

class QueryFailRunnable implements Runnable {

    QueryFailRunnable(QueryThread queryThread,
                      QueryCallback querycallback) {
        thread = queryThread;
        listener = querycallback;
    }

    @Override
    public void run() {
        listener.onResult(null);
    }

    final QueryThread thread;
    private final QueryCallback listener;
}
