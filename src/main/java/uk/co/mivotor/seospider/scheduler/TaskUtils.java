/*
 * Converts instants to and from ISO local date-time text and turns a saved command-line string
 * back into TaskBuilder settings. parseInstant and formatInstant go through LocalDateUtils, so the
 * text carries no zone or offset. applyArguments splits the string into tokens, parses them as
 * command-line options, and sets builder fields only for the options that are present.
 */
package uk.co.mivotor.seospider.scheduler;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.cli.ParseException;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.LocalDateUtils;

public class TaskUtils {

    /**
     * The text must match ISO_LOCAL_DATE_TIME, a date and time with no offset; otherwise
     * LocalDateTime.parse throws DateTimeParseException.
     */
    public static Instant parseInstant(String text) {
        return LocalDateUtils.fromLocalDateTime(LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME));
    }

    /**
     * Writes the same ISO local date-time form that parseInstant reads.
     */
    public static String formatInstant(Instant instant) {
        return LocalDateUtils.toLocalDateTime(instant).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }


    /**
     * Rebuilds builder settings from a command line of the kind produced by Task.toCommandLine.
     * Arguments are split on spaces, and double quotes keep a value containing spaces as one
     * token. Arguments the command line doesn't accept throw a ParseException.
     */
    public static void applyArguments(TaskBuilder builder, String args) throws ParseException {
        String[] split = SfStringUtils.escapedSplit(args, ' ', '"');
        CommandLineArgs commandLineArgs = new CommandLineArgs(split);

        // The list option is applied before the crawl option, so if both are given, the crawl
        // option's spider mode and seed overwrite the list ones. Only the first value becomes the
        // seed.
        commandLineArgs.getOptionValues(CliOptions.crawlListOption)
                       .ifPresent(vals -> builder.setSpiderMode(SpiderMode.LIST).setCrawlSeed(vals.get(0)));

        commandLineArgs.getOptionValues(CliOptions.crawlOption)
                       .ifPresent(vals -> builder.setSpiderMode(SpiderMode.SPIDER).setCrawlSeed(vals.get(0)));

        // An absent option leaves its builder field unchanged, so values set earlier on the
        // builder, or its defaults, survive.
        commandLineArgs.getOptionValues(CliOptions.configOption).ifPresent(vals -> builder.setConfig(vals.get(0)));

        // These options act as switches: only their presence matters, and any values are ignored.
        commandLineArgs.getOptionValues(CliOptions.majesticOption).ifPresent(vals -> builder.setUseMajestic(true));
        commandLineArgs.getOptionValues(CliOptions.mozscapeOption).ifPresent(vals -> builder.setUseMozscape(true));
        commandLineArgs.getOptionValues(CliOptions.ahrefsOption).ifPresent(vals -> builder.setUseAhrefs(true));

        // Expects at least five values. They are passed in order to the first four constructor
        // arguments and the sixth, and the other three arguments are left empty. Fewer values make
        // values.get throw IndexOutOfBoundsException.
        commandLineArgs.getOptionValues(CliOptions.googleAnalyticsOption).ifPresent(values -> builder.setGoogleAnalytics(
                true,
                new GAAccountConfig(values.get(0),
                                    values.get(1),
                                    values.get(2),
                                    values.get(3),
                                    "",
                                    values.get(4),
                                    "",
                                    "")));

        // Expects at least two values, passed in order to the GSCAccountConfig constructor.
        commandLineArgs.getOptionValues(CliOptions.searchConsoleOption).ifPresent(values -> builder.setGoogleSearchConsole(
                true,
                new GSCAccountConfig(values.get(0),
                                     values.get(1))));

        commandLineArgs.getOptionValues(CliOptions.headlessOption).ifPresent(vals -> builder.setHeadless(true));
        commandLineArgs.getOptionValues(CliOptions.outputFolderOption).ifPresent(vals -> builder.setOutputFolder(vals.get(0)));
        commandLineArgs.getOptionValues(CliOptions.timestampedOutputOption)
                       .ifPresent(vals -> builder.setUseTimestampedOutput(true));
        commandLineArgs.getOptionValues(CliOptions.overwriteOption).ifPresent(vals -> builder.setOverwriteOutput(true));
        commandLineArgs.getOptionValues(CliOptions.saveCrawlOption).ifPresent(vals -> builder.setSaveCrawl(true));
        commandLineArgs.getOptionValues(CliOptions.createSitemapOption).ifPresent(vals -> builder.setCreateSitemap(true));
        commandLineArgs.getOptionValues(CliOptions.createImagesSitemapOption)
                       .ifPresent(vals -> builder.setCreateImagesSitemap(true));
        // The parsed value lists are stored as they are, replacing any lists already on the
        // builder.
        commandLineArgs.getOptionValues(CliOptions.exportTabsOption).ifPresent(vals -> builder.setTabExports(vals));
        commandLineArgs.getOptionValues(CliOptions.bulkExportOption).ifPresent(vals -> builder.setBulkExports(vals));
        commandLineArgs.getOptionValues(CliOptions.saveReportOption).ifPresent(vals -> builder.setReports(vals));
        commandLineArgs.getOptionValues(CliOptions.exportFormatOption).ifPresent(vals -> builder.setOutputFormat(vals.get(0)));
    }
}
