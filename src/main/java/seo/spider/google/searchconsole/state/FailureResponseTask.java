/*
 * Delivers a service error to the dispatcher's listener on its executor. If a skip is pending, it
 * drops the error and clears the skip instead.
 */
package seo.spider.google.searchconsole.state;

class FailureResponseTask implements Runnable {
    final String message;
    final ResponseDispatcher dispatcher;

    FailureResponseTask(ResponseDispatcher dispatcher, String message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public void run() {
        if (!dispatcher.skipNext) {
            dispatcher.listener.onError(message);
        } else {
            dispatcher.skipNext = false;
        }
    }
}
