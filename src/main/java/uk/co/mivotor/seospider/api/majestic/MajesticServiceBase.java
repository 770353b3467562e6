/*
 * Base for Majestic service classes. It holds the config, the API client, the owning
 * MajesticClient, a supplier of fresh request states and a set of keys, plus one helper that
 * checks whether a request level is enabled in the config.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Set;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;

public abstract class MajesticServiceBase {
    protected final SpiderConfig spiderConfig;
    protected final MajesticApiClient client;
    protected final MajesticClient service;
    protected final Supplier<MajesticRequestState2> stateSupplier;
    /**
     * The set is stored as the given reference, so later changes to the caller's set are seen
     * here.
     */
    protected final Set<String> keys;

    public MajesticServiceBase(SpiderConfig config,
                               MajesticApiClient client,
                               MajesticClient service,
                               Supplier<MajesticRequestState2> stateSupplier,
                               Set<String> keys) {
        this.spiderConfig = config;
        this.client = client;
        this.service = service;
        this.stateSupplier = stateSupplier;
        this.keys = keys;
    }

    protected boolean isLevelAllowed(MajesticRequestLevel requestLevel) {
        // Reads the config on every call, so a level added to or removed from the config takes
        // effect on the next check.
        return spiderConfig.getMajesticConfig().getRequestLevels().contains(requestLevel);
    }
}
