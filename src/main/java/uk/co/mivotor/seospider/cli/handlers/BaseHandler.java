/*
 * Base for every option handler, holding the SpiderCli whose settings, spider and callback the
 * subclasses use.
 */
package uk.co.mivotor.seospider.cli.handlers;

import uk.co.mivotor.seospider.cli.SpiderCli;

abstract class BaseHandler implements CliHandler {
    /**
     * The spider under CLI management.
     */
    final SpiderCli cli;

    BaseHandler(SpiderCli cli) {
        this.cli = cli;
    }
}
