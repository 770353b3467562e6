package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.internal.LightWeightWidgetListener;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/**
 * Waits until the visible area of the browser is repainted notifying until updateRect matches the viewSize.
 */
class RepaintWaiter implements LightWeightWidgetListener {

    private final Supplier<String> nameSupplier;
    private final LightWeightWidget widget;
    /**
     * Released once by the first repaint that covers the whole view.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    public RepaintWaiter(Supplier<String> nameSupplier, LightWeightWidget widget) {
        this.nameSupplier = nameSupplier;
        this.widget = widget;
    }

    /**
     * Registers for repaints and returns a latch released on the next complete screen paint.
     */
    CountDownLatch awaitRepaint() {
        // The listener stays registered until a full repaint arrives; the caller waits on the
        // latch it gets back.
        widget.addLightWeightWidgetListener(this);
        return latch;
    }

    @Override
    public void onRepaint(Rectangle updateRect, Dimension viewSize) {
        BrowserInstance.mLogger.debug(() -> nameSupplier.get() + "updatedRect: " + updateRect + ", viewSize: " + viewSize);
        // A partial repaint is ignored; only an update rectangle the size of the view counts.
        if (viewSize.equals(updateRect.getSize())) {
            latch.countDown();
            if (latch.getCount() == 0) {
                widget.removeLightWeightWidgetListener(this);
            }
        }
    }
}
