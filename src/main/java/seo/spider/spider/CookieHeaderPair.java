package seo.spider.spider;

import java.net.HttpCookie;

/**
 * Pairs a raw Set-Cookie header value with the first cookie parsed from it.
 */
class CookieHeaderPair {
	/**
	 * The header is the full raw value, including any attributes, that is passed on unchanged.
	 */
	private final HttpCookie cookie;
	private final String header;
	
	CookieHeaderPair(HttpCookie cookie, String header) {
		this.cookie = cookie;
		this.header = header;
	}
	
	public HttpCookie getCookie() {
		return cookie;
	}
	
	public String getHeader() {
		return header;
	}
}
