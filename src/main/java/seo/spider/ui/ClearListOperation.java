/*
 * Empties the given list when run as a list consumer, tagged as a CLEAR operation; any URLs added
 * to its own buffer play no part.
 */
package seo.spider.ui;

import java.util.List;

import seo.spider.ui.ListOperationsBuffer.OpType;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

class ClearListOperation
        extends
            ListOperation {

    public ClearListOperation() {
        super(OpType.CLEAR);
    }


    public void applyTo(List<AbstractSpiderUrl> baseList) {
        baseList.clear();
    }


    @Override
    public void accept(List<AbstractSpiderUrl> baseList) {
        applyTo(baseList);
    }

}
