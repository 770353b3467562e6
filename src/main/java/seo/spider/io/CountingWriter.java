/*
 * Wraps another Writer, passes every call through to it, and keeps a running count of the
 * characters written; Lombok's SneakyThrows lets the delegate's IOExceptions escape undeclared.
 */
package seo.spider.io;

import java.io.Writer;

import lombok.SneakyThrows;

public class CountingWriter extends Writer {

	Writer delegate;
	int count;
	
	public CountingWriter(Writer delegate) {
		this.delegate = delegate;
		count = 0;
	}
	
	@Override
	@SneakyThrows
	public void close() {
		delegate.close();
	}

	@Override
	@SneakyThrows
	public void flush() {
		delegate.flush();
	}

	@Override
	@SneakyThrows
	public void write(char[] cbuf, int off, int len) {
		// Writer's other write methods funnel into this one, so strings and single characters are
		// counted too.
		count += len;
		delegate.write(cbuf, off, len);
	}
	
	public int getCount() {
		return count;
	}

}
