package uk.co.mivotor.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads the first bytes of a stream to find a Unicode byte order mark. The mark stays in the
 * stream until skipBOM is called.
 */
public class UnicodeBOMInputStream extends InputStream {

	/**
	 * UTF-32LE is tested before UTF-16LE, whose mark is a prefix of it.
	 */
	private static final BOM[] MARKS = { BOM.UTF_32_LE, BOM.UTF_32_BE, BOM.UTF_8, BOM.UTF_16_LE, BOM.UTF_16_BE };

	private final PushbackInputStream in;
	private final BOM bom;
	private boolean skipped = false;

	public UnicodeBOMInputStream(final InputStream inputStream) throws IOException {
		in = new PushbackInputStream(inputStream, 4);

		// The longest mark, UTF-32, is four bytes. The pushback buffer is also four, so every byte
		// read here can be unread.
		final byte[] head = new byte[4];
		int read = 0;
		int n;
		// A stream may hand over fewer bytes than asked for, so reading goes on until 4 bytes or the
		// end of the stream.
		while (read < head.length && (n = in.read(head, read, head.length - read)) != -1) {
			read += n;
		}
		bom = match(head, read);
		// Everything read goes back, so the stream starts at its first byte whether or not a mark
		// was found.
		if (read > 0) {
			in.unread(head, 0, read);
		}
	}

	private static BOM match(final byte[] head, final int length) {
		for (BOM mark : MARKS) {
			if (startsWith(head, length, mark.bytes)) {
				return mark;
			}
		}
		return BOM.NONE;
	}

	private static boolean startsWith(final byte[] head, final int length, final byte[] mark) {
		// A stream shorter than the mark cannot carry it. This check also stops the unfilled zeros
		// in head from matching a mark that starts with zero bytes.
		if (length < mark.length) {
			return false;
		}
		for (int i = 0; i < mark.length; i++) {
			if (head[i] != mark[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * BOM.NONE when the stream starts with no known mark.
	 */
	public final BOM getBOM() {
		return bom;
	}

	/**
	 * Drops the mark from the stream; calling it again, or when there is no mark, does nothing.
	 */
	public final synchronized UnicodeBOMInputStream skipBOM() throws IOException {
		if (!skipped) {
			int toSkip = bom.bytes.length;
			while (toSkip > 0) {
				// skip may skip fewer bytes than asked for, so it loops. The mark bytes were
				// unread in the constructor, so they are there to skip.
				toSkip -= (int) in.skip(toSkip);
			}
			skipped = true;
		}
		return this;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(final byte[] b) throws IOException {
		return in.read(b, 0, b.length);
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public long skip(final long n) throws IOException {
		return in.skip(n);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
