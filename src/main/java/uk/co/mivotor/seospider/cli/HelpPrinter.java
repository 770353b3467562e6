/*
 * Writes the command-line help to standard output: a usage line, the positional crawl-file
 * argument, then one block per option. The argument text and each option description are broken at
 * spaces near 65 characters by wrapText, and appendWrapped indents each piece 25 spaces, so they
 * form a column under the names. Both sections are built in one StringBuilder and printed
 * together.
 */
package uk.co.mivotor.seospider.cli;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

import seo.spider.util.ProductInfo;

import uk.co.mivotor.utils.string.SfStringUtils;

class HelpPrinter {

    static void printHelp(Options options) {
        PrintWriter out = new PrintWriter(System.out);
        printUsage(out);
        printOptions(out, options);
        out.flush();
        out.close();
    }

    private static void printUsage(PrintWriter out) {
        // Spaces are removed from the application name so the usage shows it as one word, and the
        // appended separator leaves a blank line after it.
        out.println("usage: " + ProductInfo.getAppName().replace(" ", "") + " [crawl-file|options]" + System.lineSeparator());
    }

    private static void printOptions(PrintWriter out, Options options) {
        StringBuilder sb = new StringBuilder();

        sb.append("Positional arguments:");
        sb.append(System.lineSeparator());

        int argIndent = 4;
        sb.append(spaces(argIndent)).append("crawl-file");
        sb.append(System.lineSeparator());


        String argument =
                "Specify a crawl to load. " +
                        "This argument will be ignored if there are any other options specified";
        appendWrapped(sb, argument);

        sb.append(System.lineSeparator()).append(System.lineSeparator());
        sb.append("Options:");
        sb.append(System.lineSeparator());

        List<Option> allOptions = new ArrayList<>(options.getOptions());
        for (Option opt : allOptions) {
            final StringBuilder optText = new StringBuilder();
            String key = opt.getOpt();
            String longOpt = opt.getLongOpt();
            // Options with only a long name are indented four spaces, as in '    --name'; options
            // with a short key start with ' -k' and add ', --name' when a long name exists.
            if (key == null) {
                optText.append(spaces(argIndent))
                        .append("--").append(longOpt);
            } else {
                optText.append(" -").append(key);
                if (longOpt != null)
                    optText.append(", --").append(longOpt);
            }
            if (opt.hasArg()) {
                String argName = opt.getArgName();
                // An empty argument name adds only a space, and a missing one falls back to
                // '<arg>', so a short option x that takes a value prints ' -x <arg>'.
                if (argName != null && argName.isEmpty()) {
                    optText.append(" ");
                } else {
                    optText.append(" <").append(argName != null ? argName : "arg").append(">");
                }
            }
            sb.append(optText.toString());
            String desc = opt.getDescription();
            if (desc != null) {
                sb.append(System.lineSeparator());
                appendWrapped(sb, desc);
            }

            sb.append(System.lineSeparator()).append(System.lineSeparator());
        }


        out.println(sb.toString());
    }

    private static void appendWrapped(StringBuilder sb, String argument) {
        String indent = spaces(25);
        List<String> optLines = wrapText(argument);
        for (String optLine : optLines) {
            sb.append(indent).append(optLine);
        }
    }

    private static List<String> wrapText(String text) {
        int MAX_LINE_LENGTH = 65;
        // The line count is estimated from length alone, e.g. 130 characters gives 3 lines.
        // Breaking on spaces can use more characters per line than this allows for, so lines are
        // added until all of the text has been consumed.
        int expectedLines = text.length() / MAX_LINE_LENGTH + 1;

        List<String> lines = new ArrayList<>(expectedLines);
        int position = 0;
        do {
            String substring = text.substring(position);
            String line = SfStringUtils.truncateOnSpace(substring, MAX_LINE_LENGTH);
            // The extra 1 skips the character at the break, taken to be a space; for example, a
            // 65-character piece taken from position 0 moves position to 66.
            position += line.length() + 1;

            StringBuilder sb = new StringBuilder();
            sb.append(line);
            // Only lines with text still after them end in a separator, so the last line leaves
            // the caller to decide what follows it.
            if (position < text.length())
                sb.append(System.lineSeparator());

            lines.add(sb.toString());
        } while (position < text.length());

        return lines;
    }

    private static String spaces(int length) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append(' ');
        }

        return sb.toString();
    }
}
