/*
 * Base for options that write one fixed file. Validate checks that file name against the output
 * directory. Apply runs the export and then blocks in the SpiderCli callback's onComplete until a
 * permit is released.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.util.List;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderCallback;
import uk.co.mivotor.seospider.cli.SpiderCli;

abstract class FileExportHandler extends FileOptionHandler {
    private final SpiderCallback listener;

    FileExportHandler(SpiderCli cli) {
        super(cli);
        this.listener = cli;
    }

    @Override
    public final void apply(List<String> values) {
        execute();
        listener.onComplete();
    }

    @Override
    public final List<String> validate(List<String> values) {
        String problem = existingFileProblem(getFileName());
        return problemsFor(problem, getOption());
    }

    abstract void execute();

    abstract String getFileName();

    abstract Option getOption();
}
