package seo.spider.ui.serp;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/** Store state of the SerpPanel such that it can be applied to data. */
class SerpSnapshot {
    /**
     * Holds the title and description read at construction; apply writes them back to that same
     * object.
     */
    private AbstractSpiderUrl url;
    private String title;
    private String description;

    SerpSnapshot(AbstractSpiderUrl data) {
        url = data;
        title = data.getTitle();
        description = data.getDescription();
    }

    void apply() {
        url.setTitle(title);
        url.setDescription(description);
    }
}
