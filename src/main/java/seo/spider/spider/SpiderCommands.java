package seo.spider.spider;

import java.io.File;
import java.util.List;

/**
 * The commands the UI and the command line give the spider. Each is handed to the spider's
 * current state.
 */
public interface SpiderCommands {

    /**
     * The overloads differ only by argument type: start data begins a crawl, and SERP data begins
     * an import.
     */
    void startSpider(SpiderStartData2 startData);

    void startSpider(SpiderSERPData serpData);

    void startCrawlAnalysis();

    void pause();

    void resume();

    void clear();

    void respider(SpiderUrlSelectionData data);

    void remove(SpiderUrlSelectionData data);

    void save(File file);

    void load(SpiderReadFromDiskData data);

    void startCrawling();

    void requestApiData();

    void addLinks(List<String> urls);
}
