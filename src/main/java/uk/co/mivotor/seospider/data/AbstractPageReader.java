/*
 * Binds a page-record decoder to one stream: create passes the stored stream to the subclass's
 * parsePage. clearEmptyEncodings lets subclasses replace an empty customExtraction map with null.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;

abstract class AbstractPageReader implements MemorySpiderUrlFactory {
    private final ObjectInputStream stream;
    AbstractPageReader( ObjectInputStream stream ) {
        this.stream = stream;
    }
    public final MemorySpiderUrl create() {
        return this.parsePage(this.stream);
    }

    abstract MemorySpiderUrl parsePage( ObjectInputStream stream );

    final void clearEmptyEncodings( MemorySpiderUrl page ) {
        if( page.customExtraction != null && page.customExtraction.isEmpty() ) {
            page.customExtraction = null;
        }
    }
}
