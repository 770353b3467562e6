/*
 * Base for operations on a list of spider URLs. Each one carries a fixed operation type and a
 * buffer that callers fill through add. Subclasses apply themselves to a target list through the
 * Consumer accept method.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.ui.ListOperationsBuffer.OpType;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

abstract class ListOperation
        implements
            Consumer<List<AbstractSpiderUrl>> {

    private final OpType mOpType;
    protected final List<AbstractSpiderUrl> mBuffer = new ArrayList<>();


    protected ListOperation(OpType opType) {
        this.mOpType = opType;
    }


    /**
     * Add a URL to this operation's buffer.
     */
    public void add(AbstractSpiderUrl url) {
        mBuffer.add(url);
    }


    public OpType getOpType() {
        return mOpType;
    }


    @Override
    public String toString() {
        return "Operation [mOpType=" + mOpType + ", mBuffer.size()=" + mBuffer.size() + "]";
    }
}
