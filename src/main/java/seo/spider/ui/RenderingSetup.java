/*
 * Blocks the calling thread until embedded-browser initialisation reports completion, then decides
 * whether rendering can be used. checkStartup creates an instance and starts BrowserInitialiser
 * with a StartupListener. It then waits on a semaphore that the listener releases in onComplete,
 * and only after that asks RenderingSupport for a reason rendering is unavailable.
 */
package seo.spider.ui;

import java.util.Optional;
import java.util.concurrent.Semaphore;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.BrowserInitialiser;
import seo.spider.spider.pagerenderer.RenderingSupport;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public class RenderingSetup
{
    static final Logger LOG = LogManager.getLogger(RenderingSetup.class);
    /**
     * Starts with zero permits, so acquire in checkStartup waits until StartupListener.onComplete
     * releases one.
     */
    final Semaphore startupLatch = new Semaphore(0);
    private final SpiderUiContext context;
    
    private RenderingSetup(SpiderUiContext context)
    {
        this.context = context;
    }
    
    @SneakyThrows
    public static boolean checkStartup(SpiderUiContext context)
    {
        RenderingSetup setup = new RenderingSetup(context);
        setup.startCheck();
        try
        {
            // There is no timeout: the wait ends only when onComplete releases a permit or the
            // thread is interrupted.
            setup.startupLatch.acquire();
        }
        catch (InterruptedException e)
        {
            LOG.error(e, e);
            // An interrupt is rethrown as a StartupException carrying the interrupt's message.
            throw new StartupException(e.getMessage());
        }
        
        Optional<BooleanWithReason> result = RenderingSupport.getUnavailableReason(setup.context.getConfiguration().getEmbeddedBrowserConfig());
        // Returns false only when a reason is present and its boolean is true; an empty Optional
        // or a false flag both count as available.
        return !(result.isPresent() && result.get().getBoolean());
    }
    
    private void startCheck()
    {
        // The debug flag comes from the config store key "jxbrowser.debug" and defaults to false
        // when unset.
        BrowserInitialiser.initialise(new StartupListener(this),
                context.getConfigStore().getBoolean("jxbrowser.debug", false),
                context.getBootStrapResponse().getOneInstanceChecker(),
                context.getBootStrapResponse().getSystemInfo(),
                context.getConfiguration().getEmbeddedBrowserConfig());
    }
}
