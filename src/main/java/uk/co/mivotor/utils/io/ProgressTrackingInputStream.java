/*
 * Wraps an InputStream and counts the bytes returned by its read methods, so getProgress can
 * report the fraction read against a size given at construction. The skip, available, close, mark
 * and reset calls pass straight to the wrapped stream and leave the count unchanged.
 */
package uk.co.mivotor.utils.io;

import java.io.IOException;
import java.io.InputStream;

public class ProgressTrackingInputStream extends InputStream implements ProgressReporter {

	private final InputStream _underlying;

	private long _total;

	private long _bytesRead = 0;

	public ProgressTrackingInputStream(InputStream in, long size) {
		_underlying = in;
		_total = size;
	}

	@Override
	public float getProgress() {
		// For example, 250 bytes read of a size of 1000 gives 0.25. The cap at 1 covers reads past
		// the given size. A size of 0 gives NaN or infinity here, and both make the check fall
		// through to 1.
		float v = (float) _bytesRead / (float) _total;
		return v < 1 ? v : 1;
	}

	@Override
	public int read() throws IOException {
		int n = _underlying.read();
		// read() returns the byte value, so count one byte unless at end of stream
		if (n != -1) {
			_bytesRead++;
		}
		return n;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int n = _underlying.read(b);
		// Only positive counts are added, since -1 means end of stream and 0 means nothing was
		// read.
		if (n > 0) {
			_bytesRead += n;
		}
		return n;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = _underlying.read(b, off, len);
		if (n > 0) {
			_bytesRead += n;
		}
		return n;
	}


	@Override
	public long skip(long n) throws IOException {
		return _underlying.skip(n);
	}

	@Override
	public int available() throws IOException {
		return _underlying.available();
	}

	@Override
	public void close() throws IOException {
		_underlying.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		_underlying.mark(readlimit);
	}

	@Override
	public synchronized void reset() throws IOException {
		_underlying.reset();
	}

	@Override
	public boolean markSupported() {
		return _underlying.markSupported();
	}

}
