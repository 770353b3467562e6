/*
 * Double column for response time. The stored value is divided by 1000, null stands for no
 * recorded time, and display uses a two-decimal formatter.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.DoubleDisplay;

/**
 * Response TIme Column
 */
public class ResponseTimeColumn extends ColumnData {
    public ResponseTimeColumn() {
        super("Response Time", 100);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        Double responseTime = null;
        // -1 means no response time was recorded
        if (link.getResponseTime() != -1L) {
            // Dividing by 1000.0 forces floating-point division. For example, 1234 becomes 1.234
            // and is displayed with two decimals.
            responseTime = link.getResponseTime() / 1000.0;
        }
        return responseTime;
    }

    @Override
    public String format(Object value) {
        return DoubleDisplay.TWO_DP_FORMATTER.format(value);
    }

    @Override
    public Class<?> getValueType() {
        return Double.class;
    }
}
