/*
 * Decodes one page record into a MemorySpiderUrl by reading each field in a fixed order that must
 * match the order in which the fields were written. It follows PageReader's layout up to the
 * loaded-resources list, then reads the AMP flag and the AMP validation data. Any read failure is
 * rethrown unchanged.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.util.HashMap;

import seo.spider.results.LinkEntries;
import seo.spider.results.OutboundLinkCounts;
import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

class CurrentPageReader extends AbstractPageReader {
    CurrentPageReader( ObjectInputStream stream ) {
        super(stream);
    }
    @Override
    MemorySpiderUrl parsePage( ObjectInputStream stream ) {
        try {
            // The encoded URL comes first because the MemorySpiderUrl constructor takes it. Each
            // read advances the stream, so moving one line shifts every field that follows.
            MemorySpiderUrl page = new MemorySpiderUrl(stream.readUTF());
            page.displayUrl = stream.readUTF();
            page.rootUrl = stream.readUTF();
            page.internal = stream.readBoolean();
            page.responseCode = stream.readInt();
            page.responseMessage = stream.readUTF();
            long temp = stream.readLong();
            page.responseTimeMs = temp;
            page.crawlInEscapedFragmentForm = stream.readBoolean();
            page.blockedByRobotsTxt = stream.readBoolean();
            page.matchedRobotsTxtLine = stream.readUTF();
            page.md5sum = stream.readUTF();
            page.pageSize = stream.readInt();
            page.lastModifiedDate = stream.readUTF();
            page.level = stream.readInt();
            page.contentType = stream.readUTF();
            // Fetched and rendered content are stored as byte arrays and read through
            // ByteArraySerialiser.
            page.content = ByteArraySerialiser.unserialise(stream);
            page.renderedContent = ByteArraySerialiser.unserialise(stream);
            page.wordCount = stream.readInt();
            page.crawlCount = stream.readInt();
            page.redirectCount = stream.readInt();
            page.textToHtmlRatio = stream.readFloat();
            page.titles = ListSerialiser.unserialise(stream, Serialisers.getStringUnserialiser());
            page.h1s = ListSerialiser.unserialise(stream, Serialisers.getStringUnserialiser());
            page.h2s = ListSerialiser.unserialise(stream, Serialisers.getStringUnserialiser());
            page.meta = ListSerialiser.unserialise(stream, MetaTag::read);
            page.metaRefresh = ListSerialiser.unserialise(stream, MetaRefreshTag::read);
            page.xRobotsTags = ListSerialiser.unserialise(stream, Serialisers.getStringUnserialiser());
            page.outboundLinkEntries = LinkEntries.readFrom(stream);
            page.outboundLinkCounts = OutboundLinkCounts.readFrom(stream);
            // Maps a custom filter id to its match count; both are ints.
            page.customMatches = MapSerialiser.unserialise(stream, Serialisers.getIntUnserialiser(),
                    Serialisers.getIntUnserialiser());
            // Maps an extraction id to its list of values, kept in a HashMap. Values go through
            // the big-string unserialiser, whereas PageReader reads the same slot with the plain
            // string one. An empty map is kept here as read.
            page.customExtraction = MapSerialiser.unserialise(stream, HashMap::new, Serialisers.getIntUnserialiser(),
                    ( ObjectInputStream valueStream ) -> ListSerialiser.unserialise(valueStream,
                            Serialisers.getBigStringUnserialiser()));

            boolean loadedAsAResource = stream.readBoolean();
            page.loadedAsAResource = loadedAsAResource;
            page.loadedResources = ListSerialiser.unserialise(stream, Serialisers.getStringUnserialiser());
            page.isAmpHtml = stream.readBoolean();
            // The AMP data is read last, so the page is complete only after this line.
            AmpHtmlValidationData ampHtmlValidationData = AmpHtmlValidationData.read(stream);
            page.ampHtmlValidationData = ampHtmlValidationData;
            return page;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable cause ) throws T {
        throw (T) cause;
    }
}
