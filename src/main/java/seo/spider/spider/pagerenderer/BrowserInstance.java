/*
 * Owns one embedded Chromium browser along with its on-disk profile directory, its
 * proxy-configured context and its Swing view. The render code asks it to load URLs, resize, read
 * HTML and run JavaScript. Each call into the browser goes through `runGuarded`. The first failure
 * records which call failed in `mState`, and from then on every guarded call is skipped until
 * `reallocateIfBroken` disposes of the browser and builds a new one on the same context. The pool
 * listener hears about creation, destruction and every change to the URL, label or size. A ring of
 * the last ten URLs is logged whenever something goes wrong.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserException;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.CustomProxyConfig;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.NetworkDelegate;
import com.teamdev.jxbrowser.chromium.PrintStatus;
import com.teamdev.jxbrowser.chromium.ResourceHandler;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelException;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPCException;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.io.File;
import java.util.LinkedList;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.ProxySettings;
import seo.spider.util.ProxyUtils;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.ui.Dimension;

/**
 * Wraps a single browser. Calls into the browser go through runGuarded(); if one of them throws, the instance is put
 * into a failed state, further guarded calls are skipped and reallocateIfBroken() disposes and recreates the browser.
 */
public class BrowserInstance implements RenderSession
{
    static final Logger mLogger = LogManager.getLogger( BrowserInstance.class );
    /**
     * Fixed for the life of the instance. It names the cache subdirectory and appears in every log
     * prefix.
     */
    private final int mInstanceNumber;
    // where to save all the profile relating to this browser instance
    private volatile String mCacheDir;
    /**
     * Built once in the constructor and reused by every browser allocated later, so the profile
     * directory and proxy settings carry over across reallocations.
     */
    private volatile BrowserContext mContext;
    // empty if the browser could not be allocated
    private volatile Optional<Browser> mBrowser;
    /**
     * Set only when allocation succeeds and cleared by `deallocate`, so it can be null.
     */
    private volatile BrowserView mView;
    /**
     * The last URL passed to `acceptsUrl`. It is read only by log messages and `toString`, and
     * `deallocate` sets it to null.
     */
    private volatile String mEncodedUrl = "";
    /**
     * While this is anything other than `GOOD`, `runGuarded` makes no browser calls. Only a
     * successful allocation or `deallocate` sets it back.
     */
    private volatile BrowserInstanceState mState = BrowserInstanceState.GOOD;
    /**
     * Newest first, capped at 10 entries by `acceptsUrl`, and emptied on each successful
     * allocation.
     */
    private volatile LinkedList< BrowserUrlData > mRecentUrls = new LinkedList< BrowserUrlData >();
    /**
     * The size the view was last confirmed at. It is reset to (-1,-1) on every allocation so that
     * the first real size request always resizes.
     */
    private volatile Dimension mCurrentSize;
    private BrowserInstanceListener mPool;
    private String mLabel = "";

    public BrowserInstance( int i, String cacheDir, BrowserInstanceListener pool )
    {
        super();

        // This must be assigned before `computeCacheDir`, which appends it to the path: base dir
        // "cache" with instance 3 gives "cache/3/" (using the platform separator).
        mInstanceNumber = i;
        mCacheDir = computeCacheDir( cacheDir );
        mPool = pool;

        mLogger.debug( () -> logPrefix() + "BrowserInstance cache dir: " + mCacheDir );

        SFFileUtils.createDirectoriesQuietly( mCacheDir );

        // The proxy has to be applied to the params before the context is created, and the context
        // has to exist before `allocateBrowser2`, because the browser is built against `mContext`.
        final BrowserContextParams params = new BrowserContextParams( mCacheDir );
        applyProxyConfig( params );
        mContext = new BrowserContext( params );
        allocateBrowser2();
    }

    @Override
    public boolean acceptsUrl( String url )
    {
        mEncodedUrl = url;
        // keep the last 10 urls for diagnostics
        mRecentUrls.addFirst( new BrowserUrlData( url ) );
        // Adding first and trimming last keeps the newest ten in order. The eleventh URL pushes
        // out the oldest.
        if ( mRecentUrls.size() > 10 )
        {
            mRecentUrls.removeLast();
        }

        // The pool is told about the new URL before the load starts, even if the load then fails.
        mPool.onInstanceReleased( this );

        // Returns false only when the instance is already unhealthy or `loadURL` throws. Any
        // guarded call that finishes normally gives a present Optional, so the result is true.
        return runGuarded( () ->
            {
                mBrowser.ifPresent( b -> b.loadURL( url ) );
                return mBrowser.isPresent();
            }, "loadURL(" + url + ")", BrowserInstanceState.LOAD_URL_FAILED ).isPresent();
    }

    @Override
    public String getName()
    {
        // Returns the page HTML. The result is "" when there is no browser, when the instance is
        // unhealthy, or when `getHTML` throws.
        return runGuarded( () -> mBrowser.isPresent() ? mBrowser.get().getHTML() : "", "getHTML()",
            BrowserInstanceState.GET_HTML_FAILED ).orElse( "" );
    }

    @Override
    public Optional< Integer > getWaitSeconds()
    {
        // Runs JavaScript that takes the largest of six document height measures, and truncates a
        // numeric result to an int, so 1234.7 becomes 1234. Empty means the script failed, the
        // instance was unhealthy, or the result was not a number.
        Optional< Integer > calcualtedHeight = Optional.empty();
        final Optional< JSValue > jsValue = executeJavaScript(
            "Math.max(document.body.scrollHeight, document.documentElement.scrollHeight, document.body.offsetHeight,"
                + " document.documentElement.offsetHeight, document.body.clientHeight, "
                + "document.documentElement.clientHeight);" );

        if ( jsValue.isPresent() && jsValue.get().isNumber() )
        {
            calcualtedHeight = Optional.of( (int) ( ( jsValue.get().getNumberValue() ) ) );
        }
        return calcualtedHeight;
    }

    @Override
    public boolean acceptsViewSize( Dimension size )
    {
        boolean accepted = false;
        // If the size is already the current one, the browser is not touched, which avoids waiting
        // on a repaint that would never come.
        if ( mCurrentSize.equals( size ) )
        {
            accepted = true;
        }
        else
        {
            // With no browser the request is refused and the size stays as it was.
            if ( mBrowser.isPresent() )
            {
                accepted = doResize( size );
            }
        }
        return accepted;
    }

    @Override
    public void finish()
    {
        // Does nothing when the instance is already unhealthy. A throw from `stop()` marks it
        // `STOP_FAILED`.
        runGuarded( () ->
            {
                mBrowser.ifPresent( b -> b.stop() );
                return true;
            }, "stop()", BrowserInstanceState.STOP_FAILED );
    }

    /**
     * Like the three setters after it, this does nothing when no browser exists or the instance is
     * unhealthy, and a throw puts the instance into that setter's failure state.
     */
    public void addLoadListener(LoadListener loadListener2 )
    {
        runGuarded( () ->
            {
                mBrowser.ifPresent( b -> b.addLoadListener( loadListener2 ) );
                return true;
            }, "addLoadListener()", BrowserInstanceState.ADD_LOAD_LISTENER_FAILED );
    }

    public void removeLoadListener(LoadListener loadListener2 )
    {
        runGuarded( () ->
            {
                mBrowser.ifPresent( b -> b.removeLoadListener( loadListener2 ) );
                return true;
            }, "removeLoadListener()", BrowserInstanceState.REMOVE_LOAD_LISTENER_FAILED );
    }

    public void setNetworkDelegate( NetworkDelegate networkDelegate2 )
    {
        runGuarded( () ->
            {
                mBrowser.ifPresent( b -> b.getContext().getNetworkService().setNetworkDelegate( networkDelegate2 ) );
                return true;
            }, "setNetworkDelegate()", BrowserInstanceState.SET_NETWORK_DELEGATE_FAILED );
    }

    public void setResourceHandler( ResourceHandler resourceHandler2 )
    {
        runGuarded( () ->
            {
                mBrowser.ifPresent(
                    b -> b.getContext().getNetworkService().setResourceHandler( resourceHandler2 ) );
                return true;
            }, "setResourceHandler()", BrowserInstanceState.SET_RESOURCE_HANDLER );
    }

    public void setLabel( String s )
    {
        mLabel = s;
        // The pool is told even though only the label changed.
        mPool.onInstanceReleased( this );
    }

    public void updateLastEntry( int respCode, String status )
    {
        // Needs at least one URL recorded since the last allocation. An empty list makes
        // `getFirst` throw `NoSuchElementException`.
        mRecentUrls.getFirst().setResponse( respCode, status );
    }

    public BrowserView getView()
    {
        return mView;
    }

    public void reallocateIfBroken()
    {
        // A healthy instance is left alone. Otherwise the recent URLs are logged, then the browser
        // is disposed and a new one is built on the same context. If that allocation fails, the
        // state becomes `ALLOCATE_FAILED`, so the next call tries again.
        if ( !isHealthy() )
        {
            mLogger.warn( logPrefix() + "Browser in state " + mState + ", will reallocate" );
            logRecentUrls( Level.WARN );
            deallocate();
            allocateBrowser2();
        }
    }

    public void deallocate()
    {
        // Stops any load in progress before disposing; the state is reset to GOOD before the
        // dispose call below, so dispose still runs after an earlier failure.
        finish();

        if ( mBrowser.isPresent() )
        {
            // The listener is added before `dispose` is called, so a release that fires right away
            // is still counted by the semaphore.
            final Semaphore disposeLock = new Semaphore( 0 );
            mBrowser.get().addDisposeListener( e -> disposeLock.release() );
            mState = BrowserInstanceState.GOOD;
            runGuarded( () ->
                {
                    mBrowser.get().dispose();
                    return true;
                }, "deallocateBrowser()", BrowserInstanceState.DISPOSE_FAILED );
            // wait up to a second for the dispose listener to fire
            try
            {
                // A timeout or an interrupt is only logged. Cleanup goes ahead either way.
                if ( !disposeLock.tryAcquire( 1, TimeUnit.SECONDS ) )
                {
                    mLogger.warn(
                        logPrefix() + "Failed to aquire semaphore after calling dispose for " + mEncodedUrl );
                }
            } catch ( InterruptedException e )
            {
                mLogger.error(
                    logPrefix() + "Interrupt whilst waiting for browser disposal after rendering " + mEncodedUrl + ", "
                        + e.toString(),
                    e );
            }
        }
        // The instance ends up healthy with no browser, so guarded calls run but do nothing until
        // the next allocation.
        mBrowser = Optional.empty();
        mView = null;
        mEncodedUrl = null;
        mState = BrowserInstanceState.GOOD;

        // `deallocate` notifies the pool of the destruction every time it runs, even when no
        // browser was present.
        mPool.onInstanceDestroyed( this );
    }

    public int getInstanceNumber()
    {
        return mInstanceNumber;
    }

    @Override
    public String toString()
    {
        return "BrowserInstance [mInstanceNumber=" + mInstanceNumber + ", mEncodedUrl=" + mEncodedUrl + ", mState="
            + mState + ", mCurrentSize=" + mCurrentSize + "]";
    }

    private void allocateBrowser2()
    {
        // Depends on `mState` being `GOOD`, which holds both at construction and after
        // `deallocate`. A throw here leaves `mBrowser` empty and the state `ALLOCATE_FAILED`.
        mBrowser = runGuarded( () -> new Browser( BrowserType.LIGHTWEIGHT, mContext ),
            "allocateBrowser()", BrowserInstanceState.ALLOCATE_FAILED );
        mCurrentSize = new Dimension( -1, -1 );

        if ( mBrowser.isPresent() )
        {
            mView = new BrowserView( mBrowser.get() );
            mState = BrowserInstanceState.GOOD;
            // A fresh browser starts with an empty URL history and a healthy state.
            mRecentUrls.clear();

            // The browser is fully configured before the pool hears it was created. A failed
            // allocation produces no creation event.
            disablePlugins();
            setupHandlers();
            disablePrinting();
            muteAudio();
            disableDownloads();
            mPool.onInstanceCreated( this );
        }
    }

    private void muteAudio()
    {
        mBrowser.ifPresent( b -> b.setAudioMuted( true ) );
    }

    private void disableDownloads()
    {
        mBrowser.ifPresent( b -> b.setDownloadHandler( item -> false ) );
    }

    private void setupHandlers()
    {
        // Popup requests get no container back.
        mBrowser.ifPresent( b -> b.setPopupHandler( o -> null ) );
        mBrowser.ifPresent( b -> b.setDialogHandler( new DenyingDialogHandler() ) );
    }

    private void disablePrinting()
    {
        mBrowser.ifPresent( b -> b.setPrintHandler( o -> PrintStatus.CANCEL ) );
    }

    private void disablePlugins()
    {
        if ( mBrowser.isPresent() )
        {
            // The filter rejects every plugin.
            mBrowser.get().getPluginManager().setPluginFilter( info -> false );
        }
    }

    private void applyProxyConfig( BrowserContextParams params )
    {
        // When the proxy is disabled, the params keep the library's default proxy behaviour.
        final ProxySettings proxy = ProxyUtils.currentProxy();
        if ( proxy.isEnabled() )
        {
            mLogger.debug( () -> logPrefix() + "Applying JxBrowser proxy config: " + proxy );
            StringBuilder proxyString = new StringBuilder();
            // For host H and port 8080 this builds "http=H:8080;https=H:8080;", which sends both
            // schemes through the same proxy.
            proxyString.append( "http=" ).append( proxy.getHost() ).append( ":" ).append( proxy.getPort() );
            proxyString.append( ";" );
            proxyString.append( "https=" ).append( proxy.getHost() ).append( ":" ).append( proxy.getPort() );
            proxyString.append( ";" );
            final String proxyConfig = proxyString.toString();
            params.setProxyConfig( new CustomProxyConfig( proxyConfig ) );
        }
    }

    private void logRecentUrls( Level logLevel )
    {
        mLogger.log( logLevel, logPrefix() + "Showing last " + mRecentUrls.size()
            + " urls rendered by this browser, most recent first" );
        // Printed newest first, which is the order the list is kept in.
        for ( BrowserUrlData e : mRecentUrls )
        {
            mLogger.log( logLevel, e );
        }
    }

    private boolean isHealthy()
    {
        return ( mState == BrowserInstanceState.GOOD );
    }

    private < T > Optional< T > runGuarded( Supplier< T > supplier, String method,
                                            BrowserInstanceState requiredExitState )
    {
        // only calls into the browser while no earlier call has failed
        Optional< T > optionalValue = Optional.empty();
        // Once a call has failed, the supplier is not run at all and the caller gets an empty
        // Optional.
        if ( isHealthy() )
        {
            try
            {
                // A null from the supplier also comes back as empty. `executeJavaScript` relies on
                // this when there is no browser.
                optionalValue = Optional.ofNullable( supplier.get() );
            } catch ( IllegalStateException | ChannelException ex )
            {
                mLogger.error(
                    logPrefix() + method + " failed for url " + mEncodedUrl
                        + ", will deallocate this instance when put back in the pool " + ex.toString(),
                    ex );
                logRecentUrls( Level.ERROR );
                // The state recorded is the one the caller names, so the log and
                // `reallocateIfBroken` show which call broke the instance.
                mState = requiredExitState;
            } catch ( IPCException | BrowserException e )
            {
                mLogger.error( logPrefix() + method + " failed for url " + mEncodedUrl
                    + ", will deallocate this instance when put back in the pool " + e.toString(), e );
                logRecentUrls( Level.ERROR );
                mState = requiredExitState;
            }
        }

        return optionalValue;
    }

    private String logPrefix()
    {
        return "mInstanceNumber: " + mInstanceNumber + " ";
    }

    private String computeCacheDir( String cacheDir )
    {
        // Appends a separator, the instance number and a trailing separator, so every instance
        // gets its own profile subdirectory under the shared base.
        StringBuilder buf = new StringBuilder();
        buf.append( cacheDir );
        buf.append( File.separator );
        buf.append( mInstanceNumber );
        buf.append( File.separator );
        return buf.toString();
    }

    // latch that is released once the view's lightweight widget has repainted
    private CountDownLatch createResizeLatch()
    {
        // Needs `mView`, which `doResize` can rely on because it is only reached when a browser
        // exists. The cast depends on the browser having been created as `LIGHTWEIGHT`.
        LightWeightWidget paintedComponent = (LightWeightWidget) mView.getComponent( 0 );
        RepaintWaiter paintedWaiter = new RepaintWaiter( () -> logPrefix(), paintedComponent );
        return paintedWaiter.awaitRepaint();
    }

    private boolean awaitResize( CountDownLatch resizeLatch, Dimension size )
    {
        boolean waitWasSuccessful = false;
        try
        {
            // Waits at most 5 seconds for the latch.
            waitWasSuccessful = resizeLatch.await( 5, TimeUnit.SECONDS );
            if ( !waitWasSuccessful )
            {
                // On timeout the page height is checked only to choose the log level. The method
                // still returns false, so the new size is not recorded and the next request tries
                // the resize again.
                final Optional< Integer > calcualtedHeight = getWaitSeconds();
                if ( calcualtedHeight.isPresent() && calcualtedHeight.get().equals( size.getHeight() ) )
                {
                    mLogger.debug( () -> logPrefix() + "Timed out waiting for browser window to resize to " + size
                        + " from " + mCurrentSize + " for " + mEncodedUrl
                        + " however browser was already at expected height, calcualtedHeight: " + calcualtedHeight );
                }
                else
                {
                    mLogger.info( logPrefix() + "Timed out waiting for browser window to resize to " + size
                        + " from " + mCurrentSize + " for " + mEncodedUrl + ", calcualtedHeight: " + calcualtedHeight );

                }
            }
        } catch ( InterruptedException e )
        {
            mLogger.warn( logPrefix() + "interupted waiting for browser window to resize", e );
        }
        return waitWasSuccessful;
    }

    private boolean doResize( Dimension size )
    {
        // The latch is set up before `setSize`, so a repaint that the resize triggers straight
        // away is not missed.
        final CountDownLatch resizeLatch = createResizeLatch();
        mLogger.debug( () -> logPrefix() + " Setting size " + size + ", currentSize: " + mCurrentSize + " for "
            + mEncodedUrl );
        // True here means only that `setSize` was called without throwing. The wait that follows
        // decides whether the size counts as applied.
        boolean resized = runGuarded( () ->
            {
                mBrowser.ifPresent( b -> b.setSize( size.getWidth(), size.getHeight() ) );
                return mBrowser.isPresent();
            }, "setSize()", BrowserInstanceState.SET_SIZE_FAILED ).isPresent();

        if ( resized )
        {
            resized = awaitResize( resizeLatch, size );
        }
        if ( resized )
        {
            // The size is recorded, and the pool told, only after a repaint has been confirmed.
            setCurrentSize( size );
        }
        return resized;
    }

    private void setCurrentSize( Dimension size )
    {
        mCurrentSize = size;
        mPool.onInstanceReleased( this );
    }

    private Optional< JSValue > executeJavaScript( String evaluate )
    {
        // Returning null when there is no browser turns into an empty Optional inside
        // `runGuarded`.
        return runGuarded( () -> mBrowser.isPresent() ? mBrowser.get().executeJavaScriptAndReturnValue( evaluate )
            : null,
            "executeJavaScriptAndReturnValue()", BrowserInstanceState.EXECUTE_JAVA_SCRIPT_FAILED );
    }
}
