package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Collects the changes made to a URL list while its table is not shown, in the order they were
 * made, so that they can be applied to the table's rows in one go. Written from the crawl threads
 * and drained on the FX thread.
 */
class ListOperationsBuffer {

    enum OpType {
        ADD, REMOVE, CLEAR
    }

    /**
     * Not final, because clear and getOperations swap in a new list. Every access holds the
     * buffer's lock.
     */
    private List<ListOperation> operations = new ArrayList<>();

    public synchronized void add(AbstractSpiderUrl url) {
        operationOfType(OpType.ADD).add(url);
    }

    public synchronized void remove(AbstractSpiderUrl url) {
        operationOfType(OpType.REMOVE).add(url);
    }

    /**
     * Earlier changes are dropped, since clearing the rows undoes them anyway.
     */
    public synchronized void clear() {
        operations = new ArrayList<>();
        operations.add(new ClearListOperation());
    }

    /**
     * Returns the buffered operations in order and empties the buffer, so each change is applied
     * once.
     */
    public synchronized List<ListOperation> getOperations() {
        final List<ListOperation> drained = operations;
        // The drained list goes to the caller whole, and later changes land in the new list.
        operations = new ArrayList<>();
        return drained;
    }

    /**
     * Consecutive changes of one type share an operation; a change of another type starts a new
     * one, which keeps adds and removes in the order they happened.
     */
    private ListOperation operationOfType(OpType opType) {
        // Example: add, add, remove, add gives three operations: ADD with two URLs, REMOVE with
        // one and ADD with one. A CLEAR at the end always starts a new operation.
        if (operations.isEmpty() || operations.get(operations.size() - 1).getOpType() != opType) {
            // Only ADD and REMOVE arrive here; a CLEAR comes only from clear.
            operations.add(opType == OpType.ADD ? new AddListOperation() : new RemoveListOperation());
        }
        return operations.get(operations.size() - 1);
    }
}
