/*
 * Holds the three pieces needed to work with one metric on an ApiMetrics2 object: a getter, a
 * setter and the type of the value. Keeping them together lets a caller read, write and type a
 * column value without naming the metric field itself.
 */
package seo.spider.columndata;

import java.util.function.BiConsumer;
import java.util.function.Function;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

class ColumnAccessors {
    private final Function<ApiMetrics2, Object> getter;
    /**
     * The setter takes the value first and the ApiMetrics2 target second, the reverse of the
     * getter's single ApiMetrics2 argument.
     */
    private final BiConsumer<Object, ApiMetrics2> setter;
    private final Class<?> valueType;

    public ColumnAccessors(Function<ApiMetrics2, Object> getter, BiConsumer<Object, ApiMetrics2> setter, Class<?> valueType) {
        this.getter = getter;
        this.setter = setter;
        this.valueType = valueType;
    }

    public Function<ApiMetrics2, Object> getGetter() {
        return getter;
    }

    public BiConsumer<Object, ApiMetrics2> getSetter() {
        return setter;
    }

    public Class<?> getValueType() {
        return valueType;
    }
}
