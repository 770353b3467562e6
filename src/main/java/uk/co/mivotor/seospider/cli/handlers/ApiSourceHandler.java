package uk.co.mivotor.seospider.cli.handlers;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.cli.SpiderCli;

/**
 * Starts an API source for the crawl, as the window does when a crawl starts; startup has already
 * connected it with its stored key or account.
 */
public class ApiSourceHandler extends BaseHandler {
    private final ApiSource source;

    public ApiSourceHandler(SpiderCli cli, ApiSource source) {
        super(cli);
        this.source = source;
    }

    @Override
    public List<String> validate(List<String> values) {
        // No values are checked: the source was connected at startup, so any values given are
        // accepted, and apply ignores them.
        return Collections.emptyList();
    }

    @Override
    public void apply(List<String> values) {
        // The source is started before the results are cleared, so the new layout includes its
        // columns.
        source.start();
        // Clearing the results, as the window does next, lays their columns out again with the
        // started source's columns.
        cli.getUi().getResults().shutdown();
    }
}
