/*
 * Stands in for the SERP preview when it cannot be built, showing only a white "Platform Not
 * Supported" message; selecting, clearing and setting a change handler are accepted and ignored.
 */
package seo.spider.ui.serp;

import static uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils.createTextPlaceholder;

import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import seo.spider.ui.StartStopListener;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/** Implementation of {@link SerpView} that just displays an {@code 'Unsupported'} placeholder. */
public class UnsupportedSerpView implements SerpView {

    /**
     * The same pane is returned by every getPane call.
     */
    private final StackPane placeholder = new StackPane(
        createTextPlaceholder(
            "Platform Not Supported.\nComponents required to generate the SERP Snippet are not available on this platform.",
            TextAlignment.CENTER
        )
    );

    public UnsupportedSerpView() {
        placeholder.setStyle("-fx-background-color:white");
    }

    @Override
    public void setChangeHandler(StartStopListener serpDataChangeHandler) {}

    @Override
    public Pane getPane() { return placeholder; }

    /**
     * Selection is ignored, so this view never holds page data.
     */
    @Override
    public void onUrlSelected(AbstractSpiderUrl pageData) {}

    @Override
    public void clear() {}
}
