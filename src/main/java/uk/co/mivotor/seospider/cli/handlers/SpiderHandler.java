/*
 * Base for handlers that start a crawl. Apply calls process, which starts the spider, and then
 * blocks in the callback's onComplete until a permit is released, so the next handler does not
 * start until then.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.util.List;

import seo.spider.spider.SpiderCommands;
import seo.spider.ui.SpiderUiContext;

import uk.co.mivotor.seospider.cli.SpiderCallback;
import uk.co.mivotor.seospider.cli.SpiderCli;

abstract class SpiderHandler extends BaseHandler {
    protected final SpiderCommands spider;
    protected final SpiderUiContext ui;
    protected final SpiderCallback listener;

    SpiderHandler(SpiderCli cli) {
        super(cli);
        this.spider = cli.getSpider();
        this.ui = cli.getUi();
        this.listener = cli;
    }

    @Override
    public void apply(List<String> values) {
        process(values);
        listener.onComplete();
    }

    protected abstract void process(List<String> values);
}
