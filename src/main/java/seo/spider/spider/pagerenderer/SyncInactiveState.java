package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Implements {@link StateHandler} processing callbacks when rendering/loading has completed.
 *
 * The key difference here is we do not retrieve cookies or allow resources to be loaded.
 */

public class SyncInactiveState extends BaseResourceHandler {

    /**
     * Used once rendering has finished: every callback refuses or does nothing.
     */
    public SyncInactiveState(RendererContext context) {
        super("PageRendererSyncInactiveState", context);
    }

    /**
     * Returns true, which cancels the auth request.
     */
    @Override
    public boolean onAuthRequired(AuthRequiredParams authParams) {
        // if a request is being made outside our remit then it needs to be cancelled
        return true;
    }

    @Override
    public BooleanWithReason canLoadResource(ResourceParams params) {
        BooleanWithReason result = new BooleanWithReason(false);
        // Every resource is refused once the renderer is inactive.
        result.setReason("Inactive");
        return result;
    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams params) {
        // do nothing
    }

    @Override
    public void onBeforeSendHeaders(BeforeSendHeadersParams params) {
        // do nothing
    }

    @Override
    public void onHeadersReceived(HeadersReceivedParams params) {
        // do nothing
    }
}
