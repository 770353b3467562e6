/*
 * Base for options that take several values, each checked and applied on its own.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderCallback;
import uk.co.mivotor.seospider.cli.SpiderCli;

abstract class ValueHandler extends FileOptionHandler {
    private final SpiderCallback listener;

    ValueHandler(SpiderCli cli) {
        super(cli);
        this.listener = cli;
    }

    @Override
    public final void apply(List<String> values) {
        for (String value : values) {
            applyValue(value);
            // After each value the handler waits in onComplete, so one export finishes before the
            // next value starts.
            listener.onComplete();
        }
    }

    @Override
    public final List<String> validate(List<String> values) {
        LinkedList<String> messages = new LinkedList<>();
        for (String value : values) {
            String problem = checkValue(value);
            messages.add(problem);
        }
        // Values without a problem add null, which is removed here; if any problems remain, a
        // heading naming the option goes first and an empty string last, giving a blank line when
        // joined.
        messages.removeIf(s -> s == null);

        if (!messages.isEmpty()) {
            messages.addFirst("Problems with --" + getOption().getLongOpt() + ":");
            messages.addLast("");
        }

        return messages;
    }


    abstract String checkValue(String value);

    abstract void applyValue(String value);

    abstract Option getOption();
}
