/*
 * Holds an input stream together with the charset name found for it, so each charset detection
 * step can hand back both its result and the stream that later reading must use. An empty charset
 * means that step found none.
 */
package seo.spider.net;

import java.io.InputStream;

public class CharsetStream {
	private InputStream stream;

	private String charset;

	public CharsetStream(final InputStream stream, final String charset) {
		this.stream = stream;
		this.charset = charset;
	}

	public void setCharset(final String charset) {
		this.charset = charset;
	}

	public final String getCharset() {
		return this.charset;
	}

	public void setStream(final InputStream stream) {
		this.stream = stream;
	}

	public InputStream getStream() {
		return stream;
	}
}
