/*
 * Adapts a Supplier to a raw JavaFX Task whose call() returns the supplier's value on whatever
 * thread runs the task.
 */
package seo.spider.ui.htmlviewer;

import java.util.function.Supplier;

import javafx.concurrent.Task;

final class SupplierTask extends Task {

    final Supplier supplier;

    SupplierTask(final Supplier supplier) {
        super();
        this.supplier = supplier;
    }

    @Override
    protected Object call() {
        return supplier.get();
    }
}
