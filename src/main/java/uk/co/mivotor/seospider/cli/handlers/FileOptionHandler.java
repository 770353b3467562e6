/*
 * Shared state and checks for handlers that write into the output directory; the directory, export
 * format and overwrite flag are copied from SpiderCli when the handler is built.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderCli;
import uk.co.mivotor.utils.io.SFFileUtils;

abstract class FileOptionHandler extends BaseHandler {
    final String outputDir;
    final String format;
    private final boolean overwrite;

    FileOptionHandler(SpiderCli cli) {
        super(cli);

        this.outputDir = cli.getOutputDir();
        this.format = cli.getFormat();
        this.overwrite = cli.isOverwrite();
    }

    final String existingFileProblem(String fileName) {
        String problem = null;
        String fullPath = outputDir + File.separator + fileName;
        // An existing file is a problem only when overwriting is off, and null means there is no
        // problem.
        if (!overwrite && SFFileUtils.fileExists(fullPath))
            problem = fileName + " exists in output directory";

        return problem;
    }

    final List<String> problemsFor(String problem, Option destination) {
        List<String> messages = new ArrayList<>();
        // A null problem gives an empty list; otherwise the list holds a heading naming the
        // option, then the problem, then an empty string that becomes a blank line when joined.
        if (problem != null) {
            messages.add("Problems with --" + destination.getLongOpt() + ":");
            messages.add(problem);
            messages.add("");
        }
        return messages;
    }
}
