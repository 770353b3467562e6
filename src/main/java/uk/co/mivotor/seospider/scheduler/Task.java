package uk.co.mivotor.seospider.scheduler;

import java.util.List;
import java.util.Objects;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.StringUtils;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.cli.CliOptions;

/**
 * Representation of a crawl task.
 */
public class Task {

  /**
   * All fields come from a TaskBuilder and never change afterwards. The builder's defaults keep
   * strings and lists non-empty-checked values rather than null.
   */
  private final String description;

  /**
   * Name and description are not written by toCommandLine; they appear only in the getters, equals
   * and toString.
   */
  private final String name;

  private final String crawlSeed;

  private final SpiderMode spiderMode;

  private final String config;

  private final boolean useMajestic;

  private final boolean useMozscape;

  private final boolean useAhrefs;

  private final boolean useGoogleAnalytics;

  private final GAAccountConfig gaAccountConfig;

  private final boolean useGoogleSearchConsole;

  private final GSCAccountConfig gscAccountConfig;

  /**
   * The schedule is not written by toCommandLine either.
   */
  private final Schedule schedule;

  private final boolean headless;

  /**
   * Used by toCommandLine only when headless is set.
   */
  private final String outputFolder;

  private final boolean useTimestampedOutput;

  private final boolean overwriteOutput;

  private final boolean saveCrawl;

  private final boolean createSitemap;

  private final boolean createImagesSitemap;

  private final List<String> tabExports;

  private final List<String> bulkExports;

  private final List<String> reports;

  private final String outputFormat;

  /**
   * The constructor is package-private, so instances are made through newBuilder().build().
   */
  Task(TaskBuilder builder) {
    // The lists are kept as the builder holds them, with no copy made here, so a change to those
    // list objects shows in this task.
    description = builder.description;
    name = builder.name;
    crawlSeed = builder.crawlSeed;
    spiderMode = builder.spiderMode;
    config = builder.config;
    useMajestic = builder.useMajestic;
    useMozscape = builder.useMozscape;
    useAhrefs = builder.useAhrefs;
    useGoogleAnalytics = builder.useGoogleAnalytics;
    gaAccountConfig = builder.gaAccountConfig;
    useGoogleSearchConsole = builder.useGoogleSearchConsole;
    gscAccountConfig = builder.gscAccountConfig;
    schedule = builder.schedule;
    headless = builder.headless;
    outputFolder = builder.outputFolder;
    useTimestampedOutput = builder.useTimestampedOutput;
    overwriteOutput = builder.overwriteOutput;
    saveCrawl = builder.saveCrawl;
    createSitemap = builder.createSitemap;
    createImagesSitemap = builder.createImagesSitemap;
    tabExports = builder.tabExports;
    bulkExports = builder.bulkExports;
    reports = builder.reports;
    outputFormat = builder.outputFormat;
  }

  /**
   * Each call returns a new builder, so tasks built from separate calls share no builder state.
   */
  public static TaskBuilder newBuilder() {
    return new TaskBuilder();
  }

  /**
   * Description for the task.
   *
   * @return the task's description.
   */
  public final String getDescription() {
    return description;
  }

  /**
   * Name of the task.
   *
   * @return the task's name.
   */
  public final String getName() {
    return name;
  }

  /**
   * Crawl seed of the task.
   *
   * @return the crawl seed for the task.
   */
  public String getCrawlSeed() {
    return crawlSeed;
  }

  /**
   * Spider Mode the task has been assigned
   * @return the spiderMode for the task.
   */
  public SpiderMode getSpiderMode() {
    return spiderMode;
  }

  /**
   * Config file path of the task.
   *
   * @return the crawl config file path used by the task.
   */
  public String getConfig() {
    return config;
  }

  /**
   * Whether the task should use majestic.
   *
   * @return true if majestic is used, otherwise false
   */
  public boolean isUseMajestic() {
    return useMajestic;
  }

  /**
   * Whether the task should use mozscape.
   *
   * @return true if mozscape is used, otherwise false.
   */
  public boolean isUseMozscape() {
    return useMozscape;
  }

  /**
   * Whether the task should use ahrefs.
   *
   * @return true if ahrefs should be used, otherwise false.
   */
  public boolean isUseAhrefs() {
    return useAhrefs;
  }

  /**
   * Whether the task should use google analytics.
   *
   * @return true if the task uses google analytics, otherwise false.
   */
  public boolean isUseGoogleAnalytics() {
    return useGoogleAnalytics;
  }

  /**
   * The Google Analytics account config to use for the task, if google analytics is enabled.
   *
   * @return the google analytics account config for the task.
   */
  public GAAccountConfig getGaAccountConfig() {
    return gaAccountConfig;
  }

  /**
   * Whether the task should use google search console.
   *
   * @return true if google search console should be used, otherwise false.
   */
  public boolean isUseGoogleSearchConsole() {
    return useGoogleSearchConsole;
  }

  /**
   * The Google Search Console account config to use for the task if google search console is enabled
   *
   * @return the google search console account config for the task.
   */
  public GSCAccountConfig getGscAccountConfig() {
    return gscAccountConfig;
  }

  /**
   * Get the command line equivalent for this task.
   *
   * @return the command line for the configurations of this task.
   */
  public final String toCommandLine() {
    // Each option starts with a space and two dashes, so the string starts with a space until trim
    // removes it; with nothing set the result is empty.
    StringBuilder sb = new StringBuilder();
    // The crawlSeed, config, outputFolder and outputFormat strings, and the three export lists,
    // must be non-null here, or this throws NullPointerException. The builder defaults guarantee
    // this unless a caller sets null.
    if (!crawlSeed.isEmpty()) {
      // LIST mode writes the list option. Every other mode writes the plain crawl option.
      sb.append(spiderMode == SpiderMode.LIST ? formatOption(CliOptions.crawlListOption) : formatOption(CliOptions.crawlOption))
        .append(" \"")
        .append(crawlSeed)
        .append("\"");
    }

    // An empty config path leaves the config option out.
    if (!config.isEmpty()) {
      sb.append(formatOption(CliOptions.configOption))
        .append(" \"")
        .append(config)
        .append("\"");
    }

    // The three API switches carry no values.
    if (useMajestic) {
      sb.append(formatOption(CliOptions.majesticOption));
    }

    if (useMozscape) {
      sb.append(formatOption(CliOptions.mozscapeOption));
    }

    if (useAhrefs) {
      sb.append(formatOption(CliOptions.ahrefsOption));
    }

    // The five GA values are written in the order applyArguments reads them back. Each value is
    // quoted even when empty, so all five positions survive splitting.
    if (useGoogleAnalytics) {
      // gaAccountConfig must be non-null whenever useGoogleAnalytics is set, or this throws
      // NullPointerException.
      sb.append(formatOption(CliOptions.googleAnalyticsOption))
        .append(quoteValue(gaAccountConfig.getAccountUserName()))
        .append(quoteValue(gaAccountConfig.getAccount()))
        .append(quoteValue(gaAccountConfig.getProperty()))
        .append(quoteValue(gaAccountConfig.getProfile()))
        .append(quoteValue(gaAccountConfig.getSegment()));
    }

    if (useGoogleSearchConsole) {
      // Two values, user name then site URL, each quoted even when empty so both positions
      // survive; gscAccountConfig must be non-null when this is set.
      sb.append(formatOption(CliOptions.searchConsoleOption))
        .append(quoteValue(gscAccountConfig.getAccountUserName()))
        .append(quoteValue(gscAccountConfig.getSiteUrl()));
    }

    // Every output option below is written only for a headless task, so a task that is not
    // headless leaves out its output folder, exports and format even when they are set.
    if (headless) {
      sb.append(formatOption(CliOptions.headlessOption));

      // Quoted so a folder path with spaces stays one argument.
      if (!outputFolder.isEmpty()) {
        sb.append(formatOption(CliOptions.outputFolderOption))
          .append(" \"")
          .append(outputFolder)
          .append("\"");
      }

      if (useTimestampedOutput) {
        sb.append(formatOption(CliOptions.timestampedOutputOption));
      }

      if (overwriteOutput) {
        sb.append(formatOption(CliOptions.overwriteOption));
      }

      if (saveCrawl) {
        sb.append(formatOption(CliOptions.saveCrawlOption));
      }

      if (createSitemap) {
        sb.append(formatOption(CliOptions.createSitemapOption));
      }

      if (createImagesSitemap) {
        sb.append(formatOption(CliOptions.createImagesSitemapOption));
      }

      // List values are joined with commas inside one quoted argument, for example [a, b] becomes
      // "a,b".
      if (!tabExports.isEmpty()) {
        // An element that contains a comma can no longer be told apart from two elements once
        // joined.
        sb.append(formatOption(CliOptions.exportTabsOption))
          .append(" \"")
          .append(StringUtils.join(tabExports, ','))
          .append("\"");
      }

      if (!bulkExports.isEmpty()) {
        sb.append(formatOption(CliOptions.bulkExportOption))
          .append(" \"")
          .append(StringUtils.join(bulkExports, ','))
          .append("\"");
      }

      if (!reports.isEmpty()) {
        sb.append(formatOption(CliOptions.saveReportOption))
          .append(" \"")
          .append(StringUtils.join(reports, ','))
          .append("\"");
      }

      // The format is written unquoted, so it must not contain spaces to stay a single argument.
      if (!outputFormat.isEmpty()) {
        sb.append(formatOption(CliOptions.exportFormatOption))
          .append(" ")
          .append(outputFormat);
      }

    }
    // For a task with only headless set, the builder holds " --headless" and this returns
    // "--headless".
    return sb.toString().trim();
  }

  /**
   * The schedule for the task.
   *
   * @return the task's schedule.
   */
  public Schedule getSchedule() {
    return schedule;
  }

  /**
   * Whether the task should be headless.
   *
   * @return true if the task should be headless, otherwise false.
   */
  public boolean isHeadless() {
    return headless;
  }

  /**
   * The output folder to save the task under.
   *
   * @return the output folder of the task.
   */
  public String getOutputFolder() {
    return outputFolder;
  }

  /**
   * Whether the output of the task should be timestamped.
   *
   * @return true if the output of the task should be timestamped, otherwise false.
   */
  public boolean isUseTimestampedOutput() {
    return useTimestampedOutput;
  }

  /**
   * Whether the task should overwrite existing output.
   *
   * @return true if the output of the task should be overwritten, otherwise false.
   */
  public boolean isOverwriteOutput() {
    return overwriteOutput;
  }

  /**
   * Whether the task should save the crawl once complete.
   *
   * @return true if the task should save the crawl, otherwise false.
   */
  public boolean isSaveCrawl() {
    return saveCrawl;
  }

  /**
   * Whether the task should create a sitemap.
   *
   * @return true if the task should create a sitemap, otherwise false.
   */
  public boolean isCreateSitemap() {
    return createSitemap;
  }

  /**
   * Whether the task should create a images sitemap.
   *
   * @return true if the task should create a images sitemap, otherwise false.
   */
  public boolean isCreateImagesSitemap() {
    return createImagesSitemap;
  }

  /**
   * Return the list of tabs to export, per task.
   *
   * @return a list of the tabs to export, per task.
   */
  public List<String> getTabExports() {
    return tabExports;
  }

  /**
   * Return the list of bulk exports to export, per task.
   *
   * @return a list of the bulk export files to export, per task.
   */
  public List<String> getBulkExports() {
    return bulkExports;
  }

  /**
   * Return the list of reports to export, per task.
   *
   * @return a list of the reports to export, per task.
   */
  public List<String> getReports() {
    return reports;
  }

  /**
   * Return the format to export the file to.
   *
   * @return a string representation of the task's export format
   */
  public String getOutputFormat() {
    return outputFormat;
  }

  @Override
  public int hashCode() {
    throw new UnsupportedOperationException();
  }

  /**
   * Two tasks are equal when every field is equal. Lists are compared element by element in order.
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (this == obj) {
      result = true;
    } else if (obj instanceof Task) {
      Task other = (Task) obj;
      // Every field takes part; a null string equals only another null.
      result = Objects.equals(description, other.description) &&
               Objects.equals(name, other.name) &&
               Objects.equals(crawlSeed, other.crawlSeed) &&
               spiderMode == other.spiderMode &&
               Objects.equals(config, other.config) &&
               useMajestic == other.useMajestic &&
               useMozscape == other.useMozscape &&
               useAhrefs == other.useAhrefs &&
               useGoogleAnalytics == other.useGoogleAnalytics &&
               Objects.equals(gaAccountConfig, other.gaAccountConfig) &&
               useGoogleSearchConsole == other.useGoogleSearchConsole &&
               Objects.equals(gscAccountConfig, other.gscAccountConfig) &&
               Objects.equals(schedule, other.schedule) &&
               headless == other.headless &&
               Objects.equals(outputFolder, other.outputFolder) &&
               useTimestampedOutput == other.useTimestampedOutput &&
               overwriteOutput == other.overwriteOutput &&
               saveCrawl == other.saveCrawl &&
               createSitemap == other.createSitemap &&
               createImagesSitemap == other.createImagesSitemap &&
               Objects.equals(tabExports, other.tabExports) &&
               Objects.equals(bulkExports, other.bulkExports) &&
               Objects.equals(reports, other.reports) &&
               Objects.equals(outputFormat, other.outputFormat);

    }
    return result;
  }

  @Override
  public String toString() {
    // The field labels here are for logging only and are not parsed anywhere.
    return "Task [mDescription=" + description + ", mName=" + name + ", mCrawlSeed=" + crawlSeed +
           ", mSpiderMode=" + spiderMode + ", mConfig=" + config + ", mUseMajestic=" + useMajestic +
           ", mUseMozscape=" + useMozscape + ", mUseAhrefs=" + useAhrefs +
           ", mUserGoogleAnalytics=" + useGoogleAnalytics + ", mGaAccountConfig=" + gaAccountConfig +
           ", mUseGoogleSearchConsole=" + useGoogleSearchConsole + ", mGscAccountConfig=" + gscAccountConfig +
           ", mSchedule=" + schedule + ", mHeadless=" + headless + ", mOutputFolder=" + outputFolder +
           ", mUseTimestampedOutput=" + useTimestampedOutput + ", mOverwriteOutput=" + overwriteOutput +
           ", mSaveCrawl=" + saveCrawl + ", mCreateSitemap=" + createSitemap + ", mCreateImagesSitemap=" + createImagesSitemap +
           ", mTabExports=" + tabExports + ", mBulkExports=" + bulkExports + ", mReports=" + reports +
           ", mOutputFormat=" + outputFormat + "]";
  }

  /**
   * For example, an option whose long name is "headless" becomes " --headless".
   */
  private String formatOption(Option option) {
    // Only the long name is used, so every option must have one.
    return " --" + option.getLongOpt();
  }

  /**
   * No escaping is done, so a value containing a double quote would break the quoting.
   */
  private String quoteValue(String value) {
    // For example, "abc" gives a space followed by "abc" in double quotes; a null value becomes
    // the text null inside the quotes.
    return " \"" + value + "\"";
  }

}
