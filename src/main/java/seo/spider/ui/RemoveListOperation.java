package seo.spider.ui;

import java.util.List;

import seo.spider.ui.ListOperationsBuffer.OpType;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * removeAll drops every element equal to any buffered URL, by AbstractSpiderUrl.equals, and not just one
 * occurrence each.
 */
class RemoveListOperation
        extends
            ListOperation {

    public RemoveListOperation() {
        super(OpType.REMOVE);
    }


    public void applyTo(List<AbstractSpiderUrl> baseList) {
        baseList.removeAll(mBuffer);
    }


    @Override
    public void accept(List<AbstractSpiderUrl> baseList) {
        applyTo(baseList);
    }

}
