package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Position placeholder column; it always yields null.
 */
public class PosColumn extends ColumnData {
    /** Creates a visible column. */
    public PosColumn() {
        this(true);
    }

    /**
     * @param visible - whether the column is initially visible
     */
    public PosColumn(boolean visible) {
        super("Pos", "Pos", 100, visible);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return null;
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
