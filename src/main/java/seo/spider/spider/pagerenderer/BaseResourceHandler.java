/*
 * Abstract base state for the browser's resource callbacks. Each StateHandler event is logged as
 * invalid for this state. The two callbacks that need an answer default to refusal: authentication
 * returns false and canLoadResource returns a false BooleanWithReason. Subclasses override the
 * events that are valid in their state.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Base state for resource events of the browser; every event is logged as invalid unless overridden.
 */
public abstract class BaseResourceHandler implements StateHandler {

    private static final Logger logger = LogManager.getLogger(BaseResourceHandler.class);

    /**
     * Serves as the state's name: getName returns it, and every invalid-event warning quotes it.
     */
    private final String url;

    protected final RendererContext context;

    public BaseResourceHandler(String url, RendererContext context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final String getName() {
        return url;
    }

    @Override
    public boolean onAuthRequired(AuthRequiredParams params) {
        logInvalidEvent("onAuthRequired");
        // Returning false declines the authentication request by default.
        return false;
    }

    @Override
    public BooleanWithReason canLoadResource(ResourceParams params) {
        logInvalidEvent("canLoadResource");
        // Refuses the resource load, with no reason attached.
        return new BooleanWithReason(false);
    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams params) {
        logInvalidEvent("onBeforeURLRequest");
    }

    @Override
    public void onBeforeSendHeaders(BeforeSendHeadersParams params) {
        logInvalidEvent("onBeforeSendHeaders");
    }


    // ========================================================================
    // Helpers
    // ========================================================================

    private void logInvalidEvent(String methodName) {
        // The method name appears twice: once passed through context.localise as the prefix, and
        // once verbatim in the message.
        logger.warn(context.localise(methodName) +"Invalid event: " + methodName + " in state " + url);
    }

    protected String logPrefix(String method) {
        return context.localise(method);
    }
}
