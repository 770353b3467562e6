/*
 * Immutable record of a page's outlink totals, internal and external, each with a unique variant.
 * writeTo emits a leading long and then the four ints in constructor order. readFrom reads them
 * back in that same order, so the two must change together.
 */
package seo.spider.results;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class OutboundLinkCounts {

	final int internalOutlinks;
	final int externalOutlinks;
	final int uniqueInternalOutlinks;
	final int uniqueExternalOutlinks;

	/**
	 * The arguments follow the order of the serialised ints: internal, external, unique internal,
	 * unique external.
	 */
	public OutboundLinkCounts(final int mNumInternalOutlinks, final int mNumExternalOutlinks,
			final int mNumUniqueInternalOutlinks, final int mNumUniqueExternalOutlinks) {
		this.internalOutlinks = mNumInternalOutlinks;
		this.externalOutlinks = mNumExternalOutlinks;
		this.uniqueInternalOutlinks = mNumUniqueInternalOutlinks;
		this.uniqueExternalOutlinks = mNumUniqueExternalOutlinks;
	}

	public OutboundLinkCounts() {
		this(0, 0, 0, 0);
	}

	public int getInternalOutlinks() {
		return internalOutlinks;
	}

	public int getExternalOutlinks() {
		return externalOutlinks;
	}

	public int getUniqueInternalOutlinks() {
		return uniqueInternalOutlinks;
	}

	public int getUniqueExternalOutlinks() {
		return uniqueExternalOutlinks;
	}

	/**
	 * True when the page has no outlinks at all, internal or external.
	 */
	public boolean isEmpty() {
		// The unique counts are not checked; a page whose two totals are zero counts as empty
		// whatever its unique counts hold.
		return internalOutlinks == 0 && externalOutlinks == 0;
	}

	@SneakyThrows
	public void writeTo(final ObjectOutputStream stream) {
		stream.writeLong(1);
		stream.writeInt(internalOutlinks);
		stream.writeInt(externalOutlinks);
		stream.writeInt(uniqueInternalOutlinks);
		stream.writeInt(uniqueExternalOutlinks);
	}

	@SneakyThrows
	public static OutboundLinkCounts readFrom(final ObjectInputStream stream) {
		// The value of the leading long is ignored, so any value is accepted.
		stream.readLong();
		final int internalOutlinks = stream.readInt();
		final int externalOutlinks = stream.readInt();
		final int uniqueInternalOutlinks = stream.readInt();
		final int uniqueExternalOutlinks = stream.readInt();
		return new OutboundLinkCounts(internalOutlinks, externalOutlinks, uniqueInternalOutlinks,
				uniqueExternalOutlinks);
	}

	// Equality

	@Override
	public int hashCode() {
		// Throws on every call, so instances cannot serve as hash keys even though equals compares
		// values.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else if (obj instanceof OutboundLinkCounts) {
			final OutboundLinkCounts that = (OutboundLinkCounts) obj;
			// Equal only when all four counts match; for example (3,1,2,1) and (3,1,2,0) differ.
			result = this.internalOutlinks == that.internalOutlinks
					&& this.externalOutlinks == that.externalOutlinks
					&& this.uniqueInternalOutlinks == that.uniqueInternalOutlinks
					&& this.uniqueExternalOutlinks == that.uniqueExternalOutlinks;
		}
		return result;
	}

	// String

	@Override
	public String toString() {
		// The labels use m-prefixed names that differ from the field names.
		return "OutboundLinkCounts [mNumInternalOutlinks=" + internalOutlinks
				+ ", mNumExternalOutlinks=" + externalOutlinks
				+ ", mNumUniqueInternalOutlinks=" + uniqueInternalOutlinks
				+ ", mNumUniqueExternalOutlinks=" + uniqueExternalOutlinks + "]";
	}
}
