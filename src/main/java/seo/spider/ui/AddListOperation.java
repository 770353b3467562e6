/*
 * Appends every URL collected in the inherited buffer to the end of a given list, in buffer order,
 * when run as a list consumer.
 */
package seo.spider.ui;

import java.util.List;

import seo.spider.ui.ListOperationsBuffer.OpType;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

class AddListOperation
        extends
            ListOperation {

    public AddListOperation() {
        super(OpType.ADD);
    }


    public void applyTo(List<AbstractSpiderUrl> baseList) {
        baseList.addAll(mBuffer);
    }


    @Override
    public void accept(List<AbstractSpiderUrl> baseList) {
        applyTo(baseList);
    }

}
