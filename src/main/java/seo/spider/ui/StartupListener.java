/*
 * Callback that RenderingSetup passes to BrowserInitialiser: it logs each progress update and, on
 * completion, releases the owner's semaphore so checkStartup can continue.
 */
package seo.spider.ui;

import seo.spider.InitialiserCallback;
import uk.co.mivotor.utils.utils.Progress;

class StartupListener implements InitialiserCallback
{
    final RenderingSetup owner;
    StartupListener(RenderingSetup owner)
    {
        this.owner = owner;
    }
    @Override
    public void onProgress(Progress progress)
    {
        RenderingSetup.LOG.info(progress);
    }
    
    @Override
    public void onComplete()
    {
        owner.startupLatch.release();
    }
}
