package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Defines a set of state event handlers corresponding to handlers defined within {@link SyncPageRenderer}.
 *
 * This interface is primarily used to provide a basic state machine for handler logic while awaiting rendering and
 * loading to complete.
 */

public interface StateHandler {

    /**
     * Name used in log prefixes and state-change messages.
     */
    String getName();

    /**
     * Returns true to cancel the authentication request.
     */
    boolean onAuthRequired(AuthRequiredParams params);

    /**
     * The result carries a reason for refusal, used in logging.
     */
    BooleanWithReason canLoadResource(ResourceParams params);

    void onBeforeUrlRequest(BeforeURLRequestParams params);

    void onBeforeSendHeaders(BeforeSendHeadersParams params);

    void onHeadersReceived(HeadersReceivedParams params);
}
