package uk.co.mivotor.seospider.api.majestic.response;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.AbstractMajesticApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Answer to GetAnchorText for one item: the item as sent and its anchor texts, most used first.
 */
@DontObfuscate
public class MajesticAnchorText extends AbstractMajesticApiResponse {
    /**
     * The field names match the JSON keys, capitals included, so a renamed field stays null.
     */
    private String OrigItem;
    private List<MajesticAnchorTextMetrics> Data;

    public String getOrigItem() {
        return OrigItem;
    }

    public List<MajesticAnchorTextMetrics> getData() {
        // A missing Data key gives an empty list; otherwise the parsed list itself is returned,
        // not a copy.
        return Data == null ? Collections.emptyList() : Data;
    }

    @Override
    public String toString() {
        return "MajesticAnchorText [OrigItem=" + OrigItem + ", Data=" + Data + ", " + super.toString() + "]";
    }
}
