/*
 * Persists InboundLinkCounts in MapDB as three consecutive ints. deserialize must read them in the
 * same order serialize writes them, and it ignores the available argument.
 */
package seo.spider.results;

import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;

import lombok.SneakyThrows;

public class DomainCountsSerializer implements Serializer<InboundLinkCounts> {
	@Override
	@SneakyThrows
	public void serialize(DataOutput2 out, InboundLinkCounts counts) {
		out.writeInt(counts.getHyperlinkCount());
		out.writeInt(counts.getUniqueHyperlinkCount());
		out.writeInt(counts.getImageLinkCount());
	}

	@Override
	@SneakyThrows
	public InboundLinkCounts deserialize(DataInput2 input, int available) {
		InboundLinkCounts counts = new InboundLinkCounts();
		counts.setHyperlinkCount(input.readInt());
		counts.setUniqueHyperlinkCount(input.readInt());
		counts.setImageLinkCount(input.readInt());
		return counts;
	}
}
