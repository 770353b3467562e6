/*
 * Wraps each SpiderCommands call in a task for the given Executor and returns without running it;
 * later the task calls the same method with the same arguments on the wrapped commands. The
 * executor and the wrapped commands are set once at construction and shared by every call. The
 * executor passed in decides whether tasks run in submission order.
 */
package seo.spider.spider;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Hands every command to the spider's main executor, so the spider's state is only touched on
 * that executor's thread and callers never wait.
 */
public class AsyncSpiderCommands implements SpiderCommands {

    private final Executor executor;
    private final SpiderCommands delegate;

    public AsyncSpiderCommands(Executor executor, SpiderCommands delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    @Override
    public void startSpider(SpiderStartData2 startData) {
        // An exception thrown by the wrapped command comes up on the executor's thread, not here.
        // Only execute itself can throw to the caller, for example by rejecting the task.
        executor.execute(() -> delegate.startSpider(startData));
    }

    @Override
    public void startSpider(SpiderSERPData serpData) {
        executor.execute(() -> delegate.startSpider(serpData));
    }

    @Override
    public void startCrawlAnalysis() {
        executor.execute(delegate::startCrawlAnalysis);
    }

    @Override
    public void pause() {
        executor.execute(delegate::pause);
    }

    @Override
    public void resume() {
        executor.execute(delegate::resume);
    }

    @Override
    public void clear() {
        executor.execute(delegate::clear);
    }

    @Override
    public void respider(SpiderUrlSelectionData data) {
        executor.execute(() -> delegate.respider(data));
    }

    @Override
    public void remove(SpiderUrlSelectionData data) {
        executor.execute(() -> delegate.remove(data));
    }

    @Override
    public void save(File file) {
        executor.execute(() -> delegate.save(file));
    }

    @Override
    public void load(SpiderReadFromDiskData data) {
        executor.execute(() -> delegate.load(data));
    }

    @Override
    public void startCrawling() {
        executor.execute(delegate::startCrawling);
    }

    @Override
    public void requestApiData() {
        executor.execute(delegate::requestApiData);
    }

    @Override
    public void addLinks(List<String> urls) {
        // The lambda keeps the list reference. If the caller changes the list before the task
        // runs, the wrapped addLinks gets the changed list.
        executor.execute(() -> delegate.addLinks(urls));
    }
}
