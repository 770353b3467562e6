/*
 * Parses the raw arguments once against the option set from CliOptions and answers questions about
 * the result. The constructor parses eagerly. Callers then log, validate, check the licence and
 * handle help on the same parsed CommandLine. Each failing check throws CliException unchecked
 * through @SneakyThrows, so the first problem found stops the run. Option lookups go through
 * getOptionValues, which matches options by long name and cleans their values; hasOption builds on
 * it.
 */
package uk.co.mivotor.seospider.cli;

import static uk.co.mivotor.seospider.cli.CliOptions.buildOptions;
import static uk.co.mivotor.seospider.cli.CliOptions.crawlListOption;
import static uk.co.mivotor.seospider.cli.CliOptions.exportFormatOption;
import static uk.co.mivotor.seospider.cli.CliOptions.exportTabsOption;
import static uk.co.mivotor.seospider.cli.CliOptions.getCrawlAllowedOptions;
import static uk.co.mivotor.seospider.cli.CliOptions.getExportOptions;
import static uk.co.mivotor.seospider.cli.CliOptions.headlessOption;
import static uk.co.mivotor.seospider.cli.CliOptions.helpOption;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.licencing.LicenceStatus;

public class CommandLineArgs {
    private static final Logger logger = LogManager.getLogger(CommandLineArgs.class);
    /**
     * A field initializer, so it is built before the constructor body calls parseArgs, which
     * depends on it.
     */
    private final Options options = buildOptions();
    private final String[] args;
    private final CommandLine commandLine;

    public CommandLineArgs(String[] args) throws ParseException {
        this.args = args;
        commandLine = parseArgs(args);
    }

    public void logArguments() {
        logRawArguments(args);
        logParsedArguments(commandLine);
    }

    public void validateArguments() {
        // The checks run in this order and the first failure throws, so a missing --headless is
        // reported before a bad export format.
        checkHeadlessRequired();
        checkExportFormat();
        checkExportTabs();
        checkCrawlListFile();
        checkNoCrawlWithOptions();
    }

    @SneakyThrows
    public void checkLicence(LicenceStatus licenceStatus) {
        // True when the user gave any licence-only option: the API switches, --config or
        // --save-crawl.
        boolean anyCrawlOptions =
                Stream.of(commandLine.getOptions())
                        .anyMatch(getCrawlAllowedOptions()::contains);
        if (!licenceStatus.isValidAndActive() && anyCrawlOptions) {
            throw new CliException("A licence is required");
        }
    }

    public void handleHelp() {
        if (hasOption(helpOption)) {
            HelpPrinter.printHelp(options);
            // Exits the JVM with status 0 straight after printing, so nothing after handleHelp
            // runs when help was asked for.
            System.exit(0);
        }
    }

    public Optional<List<String>> getOptionValues(Option option) {
        List<String> value = null;
        // Compares long names; every option in CliOptions has one, so getLongOpt does not return
        // null for a parsed option.
        for (Option o : commandLine.getOptions()) {
            if (o.getLongOpt().equals(option.getLongOpt())) {
                // A flag has no values, so it yields a present but empty list. Values are trimmed
                // and blanks dropped, so [' csv ', ' '] becomes ['csv'].
                value = Stream.of(o.getValues() != null ? o.getValues() : new String[]{})
                        .map(String::trim)
                        .filter(s -> !s.isEmpty())
                        .collect(Collectors.toList());
                break;
            }
        }
        // Empty only when the option was not given at all, which is exactly what hasOption tests.
        return Optional.ofNullable(value);
    }

    public boolean hasOption(Option option) {
        return getOptionValues(option).isPresent();
    }

    public List<Option> getOptions() {
        return Arrays.asList(commandLine.getOptions());
    }

    public List<String> getArgs() {
        return commandLine.getArgList();
    }

    @SneakyThrows
    private void checkHeadlessRequired() {
        // Any export option, including --save-crawl, needs --headless alongside it.
        if (getExportOptions().stream()
                .anyMatch(this::hasOption) && !hasOption(headlessOption)) {
            throw new CliException("--headless is required");
        }
    }

    @SneakyThrows
    private void checkExportFormat() {
        List<String> validFormats = Arrays.asList("csv", "xls", "xlsx");
        Optional<List<String>> value = getOptionValues(exportFormatOption);
        if (value.isPresent()) {
            // Only the first value is checked, and it is lowercased first, so 'XLSX' passes and
            // 'pdf' fails.
            if (!validFormats.contains(value.get().get(0).toLowerCase())) {
                String formatList = StringUtils.join(validFormats, ", ");
                throw new CliException("--export-format needs to be one of: " + formatList);
            }
        }
    }

    @SneakyThrows
    private void checkExportTabs() {
        Optional<List<String>> value = getOptionValues(exportTabsOption);
        if (value.isPresent()) {
            List<String> tabs = value.get();
            for (String item : tabs) {
                // split drops trailing empty strings, so 'Internal:All' gives two parts and
                // passes. 'Internal:' and 'Internal' give one part and 'a:b:c' gives three, so all
                // of these are rejected.
                String[] parts = item.split(":");
                if (parts.length != 2) {
                    throw new CliException("--export-tab arguments must be in the format Tab:Filter");
                }
            }
        }
    }

    @SneakyThrows
    private void checkCrawlListFile() {
        Optional<List<String>> value = getOptionValues(crawlListOption);
        if (value.isPresent()) {
            // Only the first value is tested, as a path that must already exist.
            if (!SFFileUtils.fileExists(value.get().get(0))) {
                throw new CliException("--crawl-list file does not exist");
            }
        }
    }

    @SneakyThrows
    private void checkNoCrawlWithOptions() {
        // A positional argument, the crawl file to open, is accepted only when no option at all is
        // present.
        if (!getOptions().isEmpty() && !getArgs().isEmpty()) {
            throw new CliException("A crawl can only be opened if no other options are specified");
        }
    }

    private CommandLine parseArgs(String[] args) throws ParseException {
        CommandLineParser parser = new DefaultParser();
        // Unknown options or missing values throw here, and the constructor passes them on.
        return parser.parse(options, args);
    }

    private static void logRawArguments(String[] args) {
        logger.info("Raw arguments:");
        for (int i = 0; i < args.length; i++) {
            // Each argument is logged in quotes, so leading or trailing spaces stay visible.
            logger.info("argument " + i + " = '" + args[i] + "'");
        }
    }

    private static void logParsedArguments(CommandLine commandLine) {
        logger.info("Parsed arguments:");
        for (Option option : commandLine.getOptions()) {
            // Flags have an empty value list, so they log as the long name alone.
            logger.info("--" + option.getLongOpt() + " " + StringUtils.join(option.getValuesList(), ","));
        }
    }
}
