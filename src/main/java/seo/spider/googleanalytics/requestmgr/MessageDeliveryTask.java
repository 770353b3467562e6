package seo.spider.googleanalytics.requestmgr;

/**
 * A runnable that passes an error message to the dispatcher's listener, unless that response is to be skipped.
 */
class MessageDeliveryTask implements Runnable {
    final String text;
    final GaResponseDispatcher dispatcher;

    MessageDeliveryTask(GaResponseDispatcher dispatcher, String text) {
        this.dispatcher = dispatcher;
        this.text = text;
    }

    @Override
    public void run() {
        // An error response also uses up a pending skip, just as a data response does.
        if (!dispatcher.skipNext) {
            dispatcher.listener.onError(text);
        }
        else {
            dispatcher.skipNext = false;
        }
    }
}
