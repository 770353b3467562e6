/*
 * Delivers a page of rows to the dispatcher's listener on its executor. When a skip is pending, it
 * discards the rows and clears the skip instead.
 */
package seo.spider.google.searchconsole.state;

import java.util.List;

class SuccessResponseTask implements Runnable {
    final List results;
    final ResponseDispatcher dispatcher;

    SuccessResponseTask(ResponseDispatcher dispatcher, List results) {
        this.dispatcher = dispatcher;
        this.results = results;
    }

    @Override
    public void run() {
        if (!dispatcher.skipNext) {
            dispatcher.listener.onResults(results);
        } else {
            dispatcher.skipNext = false;
        }

    }
}
