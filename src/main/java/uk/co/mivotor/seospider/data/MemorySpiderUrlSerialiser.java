/*
 * Writes a MemorySpiderUrl to an object stream as a leading version number, 3, followed by every
 * serialised field in fixed order. Strings use writeUTF, and the compressed bodies, lists, maps,
 * link entries, counts and AMP data use their own serialisers. Reading is delegated to
 * LinkDeserializer, so any change to the field order here must be matched on the reading side.
 * IOExceptions are rethrown unchecked in both directions of this class's own code.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

class MemorySpiderUrlSerialiser {

	public static void serialise(MemorySpiderUrl url, ObjectOutputStream out) {
		try {
			// Written ahead of every field, so a reader can tell which field layout follows.
			final long serialVersionUID = 3L;
			out.writeLong(serialVersionUID);
			// writeUTF fails on strings over 65535 encoded bytes. The 2000- and 4000-character
			// truncation in MemorySpiderUrl's constructor and setters keeps values set through
			// them well inside that limit.
			out.writeUTF(url.encodedUrl);
			out.writeUTF(url.displayUrl);
			out.writeUTF(url.rootUrl);
			out.writeBoolean(url.internal);
			out.writeInt(url.responseCode);
			out.writeUTF(url.responseMessage);
			out.writeLong(url.responseTimeMs);
			out.writeBoolean(url.crawlInEscapedFragmentForm);
			out.writeBoolean(url.blockedByRobotsTxt);
			out.writeUTF(url.matchedRobotsTxtLine);
			out.writeUTF(url.md5sum);
			out.writeInt(url.pageSize);
			out.writeUTF(url.lastModifiedDate);
			out.writeInt(url.level);
			out.writeUTF(url.contentType);
			ByteArraySerialiser.serialise(url.content, out);
			ByteArraySerialiser.serialise(url.renderedContent, out);
			out.writeInt(url.wordCount);
			out.writeInt(url.crawlCount);
			out.writeInt(url.redirectCount);
			out.writeFloat(url.textToHtmlRatio);
			ListSerialiser.serialise(url.titles, out, Serialisers.getStringSerialiser());
			ListSerialiser.serialise(url.h1s, out, Serialisers.getStringSerialiser());
			ListSerialiser.serialise(url.h2s, out, Serialisers.getStringSerialiser());
			ListSerialiser.serialise(url.meta, out, (m, o) -> m.write(o));
			ListSerialiser.serialise(url.metaRefresh, out, (mr, o) -> mr.write(o));
			ListSerialiser.serialise(url.xRobotsTags, out, Serialisers.getStringSerialiser());
			url.outboundLinkEntries.writeTo(out);
			url.outboundLinkCounts.writeTo(out);
			MapSerialiser.serialise(url.customMatches, out, Serialisers.getIntSerialiser(),
					Serialisers.getIntSerialiser());
			// Extraction results go through the big-string serialiser rather than the plain one
			// used for the other strings.
			MapSerialiser.serialise(url.customExtraction, out, Serialisers.getIntSerialiser(),
					(l, o) -> ListSerialiser.serialise(l, o, Serialisers.getBigStringSerialiser()));
			out.writeBoolean(url.loadedAsAResource);
			ListSerialiser.serialise(url.loadedResources, out, Serialisers.getStringSerialiser());
			out.writeBoolean(url.isAmpHtml);
			AmpHtmlValidationData.write(url.ampHtmlValidationData, out);
		} catch (IOException e) {
			// Rethrows the IOException unchecked, so callers see it without a throws clause.
			throw sneakyThrow(e);
		}
	}

	public static MemorySpiderUrl deserialise(ObjectInputStream in) {
		// The object LinkDeserializer returns builds the MemorySpiderUrl through create().
		return LinkDeserializer.readLink(in).create();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
