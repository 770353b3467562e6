/*
 * Reads the base page record with a fresh PageReader on the same stream, which also clears an
 * empty extraction map, and then reads the AMP flag and AMP validation data that follow.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;

class ExtendedPageReader extends AbstractPageReader {
    ExtendedPageReader( ObjectInputStream stream ) {
        super(stream);
    }
    @Override
    MemorySpiderUrl parsePage( ObjectInputStream stream ) {
        try {
            // The inner reader consumes all the base fields, so the AMP reads below start where it
            // stops.
            MemorySpiderUrl page = new PageReader(stream).create();
            page.isAmpHtml = stream.readBoolean();
            page.ampHtmlValidationData = AmpHtmlValidationData.read(stream);
            return page;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable cause ) throws T {
        throw (T) cause;
    }
}
