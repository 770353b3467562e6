/*
 * Builds a Visualisation for an owner object. It normally returns a WebViewVisualisation; when
 * WebViewNotSupportedException is caught, it logs the message and returns a placeholder that
 * explains the platform lacks the needed components.
 */
package uk.co.mivotor.ui.visualisations;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VisualisationFactory {
    private static final Logger logger = LogManager.getLogger(VisualisationFactory.class);

    private VisualisationFactory() { }

    public static Visualisation create(final Object owner) {
        try {
            if (false) {
                throw new WebViewNotSupportedException();
            }
            return new WebViewVisualisation(owner);
        } catch (WebViewNotSupportedException e) {
            logger.error(e.getLocalizedMessage());
            return new PlaceholderVisualisation("Platform Not Supported.\nComponents required to generate visualisations are not available on this platform.");
        }
    }
}
