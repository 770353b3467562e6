package seo.spider.columndata;

import java.util.function.Function;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

/**
 * One column of an API metrics item: its sub-name, how it reads its value from the metrics and
 * the value's type.
 */
class ColumnMetaData {
    /**
     * Sub-name of the column within its item.
     */
    private final String name;
    /**
     * Returns Object, so the value's type is reported separately in the type field.
     */
    private final Function<ApiMetrics2, Object> extractor;
    private final Class<?> type;

    /**
     * All three fields are final; an instance never changes after construction.
     */
    public ColumnMetaData(String name, Function<ApiMetrics2, Object> extractor, Class<?> type) {
        this.name = name;
        this.extractor = extractor;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Function<ApiMetrics2, Object> getExtractor() {
        return extractor;
    }

    public Class<?> getType() {
        return type;
    }
}
