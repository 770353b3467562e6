/*
 * Turns a browser cookie into a header map with one Set-Cookie value. The attributes are joined
 * with "; " in a fixed order, and the expiry is written as an HTTP date in GMT.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.chromium.Cookie;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class CookieHeaders
{
	public static Map<String, List<String>> toSetCookieHeader(final Cookie cookie)
	{
		final List<String> cookieElements = new ArrayList<>();
		cookieElements.add(cookie.getName() + "=" + cookie.getValue());
		cookieElements.add("Domain=" + cookie.getDomain());
		cookieElements.add("Path=" + cookie.getPath());
		// Session cookies get no Expires attribute, so they stay session cookies when read back.
		// For example, a secure session cookie yields "a=b; Domain=d; Path=/; Secure".
		if(!cookie.isSession())
		{
			cookieElements.add("Expires=" + formatExpires(cookie.getUnixExpirationTime()));
		}
		if(cookie.isSecure())
		{
			cookieElements.add("Secure");
		}
		if(cookie.isHTTPOnly())
		{
			cookieElements.add("HttpOnly");
		}

		final String joined = cookieElements.stream().collect(Collectors.joining("; "));
		final Map<String, List<String>> headers = new HashMap<>();
		headers.put("Set-Cookie", Arrays.asList(joined));
		return headers;
	}

	private static String formatExpires(final long unixExpirationTime)
	{
		final ZonedDateTime dateTime = Instant.ofEpochSecond(unixExpirationTime).atZone(ZoneId.of("GMT"));
		// Locale.UK keeps day and month names in English whatever the default locale is.
		return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.UK).format(dateTime);
	}
}
