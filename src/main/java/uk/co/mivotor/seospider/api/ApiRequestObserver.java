package uk.co.mivotor.seospider.api;

import seo.spider.google.searchconsole.ValueCallback;
import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.utils.utils.Progress;

/**
 * Handles callbacks for API requests and passes their status to a {@link ServiceObserver}.
 *
 * @param <T> the result type of an API request
 */
public abstract class ApiRequestObserver<T> implements ValueCallback<T> {
    private final String name;
    protected final ServiceObserver service;

    public ApiRequestObserver(String name, ServiceObserver service) {
        this.name = name;
        this.service = service;
    }

    public void reportProgress(Progress progress) {
        service.onProgress(name, progress);
    }

    @Override
    public void accept(T result) {
        handleResult(result);
    }

    @Override
    public void acceptWithMessage(T result, String message) {
        handleResult(result);
        service.onMessage(name, message);
    }

    /**
     * Called for every result, with or without a message.
     */
    abstract void handleResult(T result);
}
