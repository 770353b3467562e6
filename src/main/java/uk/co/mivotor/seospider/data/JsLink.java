/*
 * Represents a JS link from a page to a script. Its stream form is the shared link fields followed
 * by one long written as 1. deserialise reads that long back and discards it, so writeTo and
 * deserialise must change together.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JsLink extends AbstractLink {

	public JsLink(String source, String destination) {
		super(LinkType.JS, source, destination);
	}

	@Override
	public void writeTo(ObjectOutputStream out) {
		super.writeTo(out);
		try {
			out.writeLong(1);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected void deserialise(ObjectInputStream in) {
		super.deserialise(in);
		try {
			in.readLong();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj instanceof JsLink && super.equals(obj);
	}

	@Override
	public String toString() {
		return "JsLink [" + super.toString() + "]";
	}

	static JsLink readJsLink(ObjectInputStream in) {
		// Starts from empty source and destination strings, then fills the object from the stream.
		JsLink link = new JsLink("", "");
		link.deserialise(in);
		return link;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
