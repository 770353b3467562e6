package seo.spider.io;

/**
 * Update progress may be ignored. Close the progress when read completes or fails.
 *
 */
public interface CompletingReadListener extends ReadListener {
    /**
     * Called once for both completion and failure.
     */
    void complete();

    @Override
    default void readUpdate(final String count) {
    }

    @Override
    default void readStarted() {
    }

    @Override
    default void readComplete(final int numRead, final String detail) {
        // Count and message are ignored.
        complete();
    }

    @Override
    default void readFailed(final String detail) {
        complete();
    }
}
