/*
 * Collects the settings of a scheduled crawl task in mutable package-visible fields and hands the
 * whole builder to the Task constructor in build. Each field starts at a default: empty text,
 * spider mode, false flags, empty lists and no schedule. Each setter overwrites one field, or a
 * flag together with its account config, and returns the builder so calls can be chained.
 * TaskUtils.applyArguments fills a builder this way from a command-line string.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.Collections;
import java.util.List;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;

public class TaskBuilder {

    String description = "";

    String name = "";

    String crawlSeed = "";

    SpiderMode spiderMode = SpiderMode.SPIDER;

    String config = "";

    boolean useMajestic = false;

    boolean useMozscape = false;

    boolean useAhrefs = false;

    boolean useGoogleAnalytics = false;

    /**
     * Defaults to a freshly constructed config even while useGoogleAnalytics is false, so it is
     * not null unless a caller passes null to setGoogleAnalytics.
     */
    GAAccountConfig gaAccountConfig = new GAAccountConfig();

    boolean useGoogleSearchConsole = false;

    GSCAccountConfig gscAccountConfig = new GSCAccountConfig();

    /**
     * Stays null unless setSchedule is called, since no default schedule is supplied.
     */
    Schedule schedule = null;

    boolean headless = false;

    String outputFolder = "";

    boolean useTimestampedOutput = false;

    boolean overwriteOutput = false;

    boolean saveCrawl = false;

    boolean createSitemap = false;

    boolean createImagesSitemap = false;

    /**
     * Collections.emptyList is immutable, so adding to these defaults would throw
     * UnsupportedOperationException. The setters replace the list rather than adding to it.
     */
    List<String> tabExports = Collections.emptyList();

    List<String> bulkExports = Collections.emptyList();

    List<String> reports = Collections.emptyList();

    String outputFormat = "";


    /**
     * Package-private, so builders are created only from code in this package.
     */
    TaskBuilder() {
    }

    /**
     * Each call constructs a new Task from this builder, so one builder can produce several tasks.
     */
    public Task build() {
        return new Task(this);
    }

    public TaskBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public TaskBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public TaskBuilder setCrawlSeed(String crawlSeed) {
        this.crawlSeed = crawlSeed;
        return this;
    }

    public TaskBuilder setSpiderMode(SpiderMode spiderMode) {
        this.spiderMode = spiderMode;
        return this;
    }

    public TaskBuilder setConfig(String config) {
        this.config = config;
        return this;
    }

    public TaskBuilder setUseMajestic(boolean useMajestic) {
        this.useMajestic = useMajestic;
        return this;
    }

    public TaskBuilder setUseMozscape(boolean useMozscape) {
        this.useMozscape = useMozscape;
        return this;
    }

    public TaskBuilder setUseAhrefs(boolean useAhrefs) {
        this.useAhrefs = useAhrefs;
        return this;
    }

    /**
     * Sets the flag and its account config together, so the config is replaced even when the flag
     * is false.
     */
    public TaskBuilder setGoogleAnalytics(boolean useGoogleAnalytics, GAAccountConfig gaAccountConfig) {
        this.useGoogleAnalytics = useGoogleAnalytics;
        this.gaAccountConfig = gaAccountConfig;
        return this;
    }

    public TaskBuilder setGoogleSearchConsole(boolean useGoogleSearchConsole, GSCAccountConfig gscAccountConfig) {
        this.useGoogleSearchConsole = useGoogleSearchConsole;
        this.gscAccountConfig = gscAccountConfig;
        return this;
    }

    public TaskBuilder setSchedule(Schedule schedule) {
        this.schedule = schedule;
        return this;
    }

    public TaskBuilder setHeadless(boolean headless) {
        this.headless = headless;
        return this;
    }

    public TaskBuilder setOutputFolder(String outputFolder) {
        this.outputFolder = outputFolder;
        return this;
    }

    public TaskBuilder setUseTimestampedOutput(boolean useTimestampedOutput) {
        this.useTimestampedOutput = useTimestampedOutput;
        return this;
    }

    public TaskBuilder setOverwriteOutput(boolean overwriteOutput) {
        this.overwriteOutput = overwriteOutput;
        return this;
    }

    public TaskBuilder setSaveCrawl(boolean saveCrawl) {
        this.saveCrawl = saveCrawl;
        return this;
    }

    public TaskBuilder setCreateSitemap(boolean createSitemap) {
        this.createSitemap = createSitemap;
        return this;
    }

    public TaskBuilder setCreateImagesSitemap(boolean createImagesSitemap) {
        this.createImagesSitemap = createImagesSitemap;
        return this;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to the caller's list are
     * visible through this builder.
     */
    public TaskBuilder setTabExports(List<String> tabExports) {
        this.tabExports = tabExports;
        return this;
    }

    public TaskBuilder setBulkExports(List<String> bulkExports) {
        this.bulkExports = bulkExports;
        return this;
    }

    public TaskBuilder setReports(List<String> reports) {
        this.reports = reports;
        return this;
    }

    public TaskBuilder setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }
}
