/*
 * MapDB serializer for QueueUrl. It writes the URL and root as UTF strings, then crawl depth,
 * crawl count and redirect count as ints, and the escaped-form flag last. The available argument
 * is ignored.
 */
package seo.spider.spider;

import lombok.SneakyThrows;

import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;

import uk.co.mivotor.seospider.data.QueueUrl;

public class WaitingUrlSerializer implements Serializer {

	@SneakyThrows
	public void writeWaitingUrl(DataOutput2 out, QueueUrl url) {
		out.writeUTF(url.getUrl());
		out.writeUTF(url.getRootUrl());

		out.writeInt(url.getCrawlDepth());
		out.writeInt(url.getCrawlCount());
		out.writeInt(url.getRedirectCount());
		out.writeBoolean(url.isForceEscapedForm());
	}

	@SneakyThrows
	public QueueUrl readWaitingUrl(DataInput2 in, int available) {
		// Java evaluates arguments left to right, so the fields are read in the order they were
		// written and match the constructor's parameters.
		return new QueueUrl(in.readUTF(), in.readUTF(), in.readInt(),
				in.readInt(), in.readInt(), in.readBoolean());
	}

	@Override
	public Object deserialize(DataInput2 dataInput2, int available) {
		return readWaitingUrl(dataInput2, available);
	}

	@Override
	public void serialize(DataOutput2 dataOutput2, Object o) {
		writeWaitingUrl(dataOutput2, (QueueUrl)o);
	}
}
