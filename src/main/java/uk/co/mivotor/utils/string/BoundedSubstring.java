/*
 * Holds a piece of a string with the start and end indices it was cut between; only the text and
 * the end can be read back.
 */
package uk.co.mivotor.utils.string;

final class BoundedSubstring {
	private final String text;
	private final int start;
	private final int end;

	public BoundedSubstring(final String text, final int start, final int end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public final String getText() {
		return text;
	}
	
	public final int getEnd() {
		return end;
	}
	
}
