/*
 * Builds a GAMetricItem for a column header by reflectively instantiating the class that header
 * names. This lets each column choose its own value type, such as integer, float, currency or
 * time.
 */
package seo.spider.googleanalytics.metricitems;

import java.lang.reflect.InvocationTargetException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.GAColumnHeader;

/**
 * A crude Factory to create concrete instances of GAMetricItem.
 */
public class GaMetricItemFactory {
    private static final Logger logger = LogManager.getLogger(GaMetricItemFactory.class);

    private GaMetricItemFactory() {}

    public static GAMetricItem create(final GAColumnHeader columnHeader) {
        GAMetricItem retVal = null;

        try {
            // The class needs a public no-argument constructor, because getConstructor finds only
            // public constructors. The cast also requires the class to implement GAMetricItem.
            retVal = (GAMetricItem) columnHeader.getColumnClass().getConstructor().newInstance();
        } catch (final InstantiationException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException
                | NoSuchMethodException
                | SecurityException exc) {
            // Any reflection failure is logged and the method returns null, so callers get null
            // rather than an exception.
            logger.error("Failed to create GAMetricItem " + exc.getLocalizedMessage(), exc);
        }

        return retVal;
    }
}
