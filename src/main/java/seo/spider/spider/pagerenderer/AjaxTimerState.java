/*
 * Finishes a page render once the wait completes or the main frame leaves the base URL. It stores
 * a string as the page's rendered content, MD5 hash and size, then parses the page's HTML with
 * HTMLReader, and finally starts shutdown. On complete() it also captures a screenshot when both
 * the page and the crawl config allow it, with the height capped at 8192 pixels. The url field is
 * the shared value: it is set by the constructor, replaced by the browser's getName() in
 * complete(), and read by shouldProcessDocument. Redirect events go to the base class's
 * handleBeforeRedirect.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ScreenshotStore;
import seo.spider.spider.HTMLReader;
import seo.spider.spider.SpiderUrlUtils;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.swing.ZoomScaler;
import uk.co.mivotor.utils.ui.Dimension;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.HashWrapper;
import uk.co.mivotor.utils.utils.NumberFormat;

public class AjaxTimerState extends PageRenderHandler {
    private static final Logger LOGGER = LogManager.getLogger(AjaxTimerState.class);
    /**
     * Value written as the rendered content. It starts as the constructor argument and complete()
     * overwrites it before use.
     */
    private String url;

    public AjaxTimerState(RenderContext context, String url) {
        super("PageRendererASyncAwaitAjaxTimerState", context);
        this.url = url;
    }

    @Override
    public void complete() {
        // Must be assigned before shouldProcessDocument, which takes the content, MD5 and size
        // from this field.
        url = context.getBrowser().getName();

        shouldProcessDocument();

        // finishRendering still uses the browser and its view for the screenshot, so startShutdown
        // has to come after it.
        finishRendering();

        startShutdown();
    }

    @Override
    public void onBeforeRedirect(BeforeRedirectParams redirectParams) {
        handleBeforeRedirect(redirectParams);
    }


    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
        handleMainFrameLoad(event.isMainFrame(), event.getValidatedURL());
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
        handleMainFrameLoad(event.isMainFrame(), event.getValidatedURL());
    }

    /**
     * Only main-frame events count. A load at any URL other than the base URL processes the
     * current url field, records the redirect and starts shutdown. A load at the base URL only
     * records the redirect and leaves this state running.
     */
    private void handleMainFrameLoad(boolean mainFrame, String loadUrl) {
        if (mainFrame) {
            if (!context.isBaseUrl(loadUrl)) {
                shouldProcessDocument();
                handleNonHTTPRedirect(loadUrl);
                startShutdown();
            } else {
                handleNonHTTPRedirect(loadUrl);
            }
        }
    }

    private void shouldProcessDocument() {
        // Page size below is the char count from length(), not a byte count. For example, "héllo"
        // gives 5 even though UTF-8 needs 6 bytes.
        context.getPageData().setRenderedContent(url);
        context.getPageData().setMd5sum(new HashWrapper().getMD5Hash(url));
        context.getPageData().setPageSize(url.length());

        ensureHtmlPopulated();
    }

    private void ensureHtmlPopulated() {
        try {
            // The page URL is built and encoded before parsing. A malformed URL or an encoding
            // error is logged and parsing is skipped, but the content already set above stays in
            // place.
            URL pageUrl = URLCodec.encodeUrl(URLFactory.createURL(context.getPageData().getUrl()));
            HTMLReader pageParser = new HTMLReader(context.getPageData(), pageUrl,
                    context.getSpiderContext(), context.getConfig(), SpiderUrlUtils.getExtractableElements(context.getPageData(), context.getConfig()));
            pageParser.parse();
        } catch (MalformedURLException | UnsupportedEncodingException | URISyntaxException e) {
            LOGGER.error(logPrefix("readHtml") + "failed to readHtml", e);
        }
    }

    private void finishRendering() {
        // The page-level check and the crawl setting must both allow screenshots. Otherwise
        // nothing is captured or written.
        if (ScreenshotStore.isScreenshotEnabled((PageData) context.getPageData()) && context.getConfig().getCrawlConfig().isAllowRenderScreenShots()) {
            Dimension dimension = toUiDimension(context.getConfig().getCrawlConfig().getRenderWindowSize());

            // If getMaxHeight is empty, the configured window height is used: a 1280x1024 window
            // gives 1024. A present value of 12000 is logged below and cut to 8192.
            int screenshotHeight = getMaxHeight().orElse(dimension.getHeight());

            // screenshots are capped at 8192 pixels in height
            if (screenshotHeight > 8192) {
                LOGGER.info("Screenshot will be truncated from " + NumberFormat.DEV.format(screenshotHeight) + " to "
                        + NumberFormat.DEV.format(8192L) + " for url: " + context.getPageData().getUrl());
            }

            Dimension screenSize = new Dimension(dimension.getWidth(), Math.min(screenshotHeight, 8192));

            // Capture is passed as a supplier, so the view is resized and the image taken only
            // when encodeScreenshot calls it. If the result is null, no snapshot is written.
            byte[] bytes = ScreenshotStore.encodeScreenshot(screenSize, context.getPageData().getUrl(),
                    () -> captureScreenshot(screenSize));

            if (bytes != null) {
                context.writeSnapshot(bytes);
            }
        }
    }

    private Image captureScreenshot(Dimension screenSize) {
        // resize the view before the widget image is taken
        context.getBrowser().acceptsViewSize(screenSize);

        Image image = null;
        // Both sides of the widget image pass through ZoomScaler before a fast rescale. The source
        // is then flushed to release its resources. With no widget image the method returns null.
        Optional<Image> widgetImage = getWidgetImage();

        if (widgetImage.isPresent()) {
            Image src = widgetImage.get();
            int destWidth = (int) ZoomScaler.scaleImage(src.getWidth(null));
            int destHeight = (int) ZoomScaler.scaleImage(src.getHeight(null));
            image = src.getScaledInstance(destWidth, destHeight, Image.SCALE_FAST);
            src.flush();
        }
        return image;
    }

    private Optional<Image> getWidgetImage() {
        // Assumes the browser view's first child is a LightWeightWidget. Any other component makes
        // this cast throw ClassCastException.
        return Optional.ofNullable(((LightWeightWidget) context.getBrowserView().getComponent(0)).getImage());
    }

    private Optional<Integer> getMaxHeight() {
        // When present, the Optional from the browser's getWaitSeconds() is used directly as the
        // screenshot height.
        return context.getBrowser().getWaitSeconds();
    }



    private Dimension toUiDimension(java.awt.Dimension cdim) {
        return new Dimension(cdim.width, cdim.height);
    }
}
