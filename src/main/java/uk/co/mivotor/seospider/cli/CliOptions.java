/*
 * Declares every command-line option of the spider as a shared Apache Commons CLI Option constant,
 * and groups them for parsing, licence checks and validation. buildOptions assembles the full
 * parser set and puts crawl and crawl-list in one OptionGroup, so at most one of them can be
 * given. getApiOptions and getExportOptions return fresh lists that other classes iterate to test
 * which options were used. The same Option instances are compared against parsed results
 * elsewhere.
 */
package uk.co.mivotor.seospider.cli;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

public class CliOptions {

    /**
     * Takes one value, the start URL; it shares an OptionGroup with crawlListOption, so the parser
     * rejects a command line holding both.
     */
    public static final Option crawlOption = Option.builder()
            .longOpt("crawl")
            .hasArg()
            .desc("Start crawling the supplied URL")
            .argName("url")
            .build();

    /**
     * Its single value is a path that CommandLineArgs requires to name an existing file.
     */
    public static final Option crawlListOption = Option.builder()
            .longOpt("crawl-list")
            .hasArg()
            .desc("Start crawling the specified URLs in list mode")
            .argName("list file")
            .build();

    /**
     * Counted among the licence-only options, so a config file cannot be supplied without a valid,
     * active licence.
     */
    public static final Option configOption = Option.builder()
            .longOpt("config")
            .hasArg()
            .desc("Supply a config file for the spider to use")
            .argName("config")
            .build();

    /**
     * Flags without arguments, such as this one and the other API switches, carry no values; they
     * are detected only by their presence.
     */
    public static final Option majesticOption = Option.builder()
            .longOpt("use-majestic")
            .desc("Use Majestic API during crawl")
            .build();

    public static final Option mozscapeOption = Option.builder()
            .longOpt("use-mozscape")
            .desc("Use Mozscape API during crawl")
            .build();

    public static final Option ahrefsOption = Option.builder()
            .longOpt("use-ahrefs")
            .desc("Use Ahrefs API during crawl")
            .build();

    /**
     * Takes exactly five values. The argName holds the inner '> <' separators so the help text
     * shows five placeholders, because the help formatter wraps the whole name in one pair of
     * angle brackets.
     */
    public static final Option googleAnalyticsOption = Option.builder()
            .longOpt("use-google-analytics")
            .numberOfArgs(5)
            .desc("Use Google Analytics API during crawl")
            .argName("google account> <account> <property> <view> <segment")
            .build();

    /**
     * Uses the same argName device as the Analytics option, here for two values: the account and
     * the website.
     */
    public static final Option searchConsoleOption = Option.builder()
            .longOpt("use-google-search-console")
            .numberOfArgs(2)
            .desc("Use Google Search Console API during crawl")
            .argName("google account> <website")
            .build();

    /**
     * Listed among the export options, so using it without --headless fails validation.
     */
    public static final Option outputFolderOption = Option.builder()
            .longOpt("output-folder")
            .hasArg()
            .desc("Where to store saved files. Default: current working directory")
            .argName("output")
            .build();

    public static final Option overwriteOption = Option.builder()
            .longOpt("overwrite")
            .desc("Overwrite files in output directory")
            .build();

    public static final Option timestampedOutputOption = Option.builder()
            .longOpt("timestamped-output")
            .desc("Create a timestamped folder in the output directory, and store all output there")
            .build();

    public static final Option saveCrawlOption = Option.builder()
            .longOpt("save-crawl")
            .desc("Save the completed crawl")
            .build();

    /**
     * Its first value must be csv, xls or xlsx in any letter case; CommandLineArgs checks this.
     */
    public static final Option exportFormatOption = Option.builder()
            .longOpt("export-format")
            .hasArg()
            .desc("Supply a format to be used for all exports")
            .argName("csv|xls|xlsx")
            .build();

    /**
     * Takes any number of values. valueSeparator splits one argument on commas, so
     * 'Internal:All,Images:Missing' yields two values, and each must split on ':' into exactly two
     * parts.
     */
    public static final Option exportTabsOption = Option.builder()
            .longOpt("export-tabs")
            .hasArgs()
            .desc("Supply a comma separated list of tabs to export. " +
                    "You need to specify the tab name and the filter name separated by a colon")
            .argName("tab:filter,...")
            .valueSeparator(',')
            .build();

    /**
     * Also split on commas; the optional submenu prefix is not checked in this package.
     */
    public static final Option bulkExportOption = Option.builder()
            .longOpt("bulk-export")
            .hasArgs()
            .desc("Supply a comma separated list of bulk exports to perform. The export names are the same as in the Bulk Export menu in the UI. To access exports in a submenu, use <submenu-name:export-name>")
            .argName("[submenu:]export,...")
            .valueSeparator(',')
            .build();

    public static final Option saveReportOption = Option.builder()
            .longOpt("save-report")
            .hasArgs()
            .desc("Supply a comma separated list of reports to save. The report names are the same as in the Report menu in the UI. To access reports in a submenu, use <submenu-name:report-name>")
            .argName("[submenu:]report,...")
            .valueSeparator(',')
            .build();

    public static final Option createSitemapOption = Option.builder()
            .longOpt("create-sitemap")
            .desc("Creates a sitemap from the completed crawl")
            .build();

    public static final Option createImagesSitemapOption = Option.builder()
            .longOpt("create-images-sitemap")
            .desc("Creates an images sitemap from the completed crawl")
            .build();

    /**
     * Not an export option itself, but required whenever any export option is used.
     */
    public static final Option headlessOption = Option.builder()
            .longOpt("headless")
            .desc("Run in silent mode without a user interface")
            .build();

    /**
     * The only option with a short name, so both -h and --help select it.
     */
    public static final Option helpOption = Option.builder("h")
            .longOpt("help")
            .desc("Print this message and exit")
            .build();

    // Options that can only be used with a valid licence
    public static Set<Option> getCrawlAllowedOptions() {
        // saveCrawlOption also appears in the export list, so it needs both a licence and
        // --headless.
        Set<Option> allowedWith = new HashSet<>();
        allowedWith.addAll(getApiOptions());
        allowedWith.add(configOption);
        allowedWith.add(saveCrawlOption);
        return allowedWith;
    }

    public static Options buildOptions() {
        // Adds the crawl group first, then config, API, headless, export and help options, so
        // every constant declared above is known to the parser.
        Options options = new Options();
        options.addOptionGroup(buildOptionGroup());
        options.addOption(configOption);
        getApiOptions().forEach(options::addOption);
        options.addOption(headlessOption);
        getExportOptions().forEach(options::addOption);
        options.addOption(helpOption);
        return options;
    }

    public static List<Option> getApiOptions() {
        // Builds a new fixed-size list on each call, so callers can neither add nor remove
        // entries.
        return Arrays.asList(
                majesticOption,
                mozscapeOption,
                ahrefsOption,
                googleAnalyticsOption,
                searchConsoleOption
        );
    }

    public static List<Option> getExportOptions() {
        return Arrays.asList(
                outputFolderOption,
                exportFormatOption,
                overwriteOption,
                timestampedOutputOption,
                saveCrawlOption,
                exportTabsOption,
                bulkExportOption,
                saveReportOption,
                createSitemapOption,
                createImagesSitemapOption);
    }

    private static OptionGroup buildOptionGroup() {
        // Commons CLI allows at most one option of a group on the command line; DefaultParser
        // throws if both crawl options are given.
        OptionGroup optionGroup = new OptionGroup();
        optionGroup.addOption(crawlOption);
        optionGroup.addOption(crawlListOption);
        return optionGroup;
    }
}
