package seo.spider.spider;

/**
 * Sent when saving a crawl file completes; paused is true when URLs are still waiting, so the
 * crawl stays paused.
 */
public class SpiderErrorEvent {
    private final boolean paused;
    private final String fileName;
    private final String openSaveDir;

    /**
     * Values are stored as given, and none are checked.
     */
    public SpiderErrorEvent(boolean paused, String fileName, String openSaveDir) {
        this.paused = paused;
        this.fileName = fileName;
        this.openSaveDir = openSaveDir;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOpenSaveDir() {
        return openSaveDir;
    }

    @Override
    public String toString() {
        // openSaveDir is left out of the text.
        return "SpiderErrorEvent [paused=" + paused + ", fileName=" + fileName + "]";
    }
}
