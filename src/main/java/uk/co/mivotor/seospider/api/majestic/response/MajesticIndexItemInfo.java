package uk.co.mivotor.seospider.api.majestic.response;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.AbstractMajesticApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Answer to GetIndexItemInfo: one row of metrics for each item sent.
 */
@DontObfuscate
public class MajesticIndexItemInfo extends AbstractMajesticApiResponse {
    /**
     * Named after the JSON key Data; a renamed field would stay null.
     */
    private List<MajesticIndexItemInfoMetrics> Data;

    /**
     * An answer without rows gives an empty list.
     */
    public List<MajesticIndexItemInfoMetrics> getData() {
        // Otherwise the parsed list itself is returned, so changing it changes this answer.
        return Data == null ? Collections.emptyList() : Data;
    }

    @Override
    public String toString() {
        return "MajesticIndexItemInfo [Data=" + Data + ", " + super.toString() + "]";
    }
}
