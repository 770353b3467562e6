package seo.spider.spider;

/**
 * Sent when loading a crawl file finishes; paused is true when the load was cancelled and the
 * partial crawl is kept paused.
 */
public class SpiderFailEvent {
    private final boolean paused;
    private final String fileName;
    private final String openSaveDir;

    /**
     * Values are stored as given, and none are checked. The fields are final, so an event never
     * changes.
     */
    public SpiderFailEvent(boolean paused, String fileName, String openSaveDir) {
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
        return "SpiderFailEvent [paused=" + paused + ", fileName=" + fileName + "]";
    }
}
