package seo.spider.io;

/**
 * IO listener for usage specific responses.
 *
 */
    public interface ReadListener {
        /**
         * Read of data has started.
         */
        void readStarted();

        /**
         * Data read update.
         * 
         * @param messsage updated data.
         */
        void readUpdate(String messsage);

        /**
         * Data read has been completed.
         * 
         * @param numRead how many items where read in.
         * @param message for the user on this result of the read, ie may be place in the UI.
         */
        void readComplete(int numRead, String message);

        /**
         * Reading has failed.
         * 
         * @param message why it read failed.
         */
        void readFailed(String message);
    }
