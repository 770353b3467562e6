package uk.co.mivotor.seospider.api.majestic;

import java.util.Set;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;

/**
 * Shared fields for services that need config, the client and a source of new states.
 */
public abstract class MajesticServiceBase {
    protected final SpiderConfig config;
    protected final MajesticApiClient cache;
    protected final MajesticClient service;
    protected final Supplier<MajesticRequestState2> stateSupplier;
    protected final Set<String> keys;

    public MajesticServiceBase(SpiderConfig config,
                               MajesticApiClient cache,
                               MajesticClient service,
                               Supplier<MajesticRequestState2> stateSupplier,
                               Set<String> keys) {
        this.config = config;
        this.cache = cache;
        this.service = service;
        this.stateSupplier = stateSupplier;
        this.keys = keys;
    }

    /**
     * Reads the request levels from config on every call, so a level changed in config takes
     * effect on the next check.
     */
    protected boolean isLevelAllowed(MajesticRequestLevel requestLevel) {
        return config.getMajesticConfig().getRequestLevels().contains(requestLevel);
    }
}
