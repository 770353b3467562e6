/*
 * Supplies two fixed header lists. One holds the name and value headers sent by default. The other
 * names standard request headers, and only Accept-Language in it carries a preset list of values.
 */
package seo.spider.net;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.configwindows.AcceptLanguageValue;

public class DefaultHeaders {

  public static List<HttpHeader> defaultHeaders() {
    return Arrays.asList(new HttpHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"), new HttpHeader("Accept-Encoding","gzip"), new HttpHeader("Cache-Control","no-cache"), new HttpHeader("Pragma","no-cache"));
  }

  /**
   * Builds new spec objects on each call. Accept-Language gets one value per AcceptLanguageValue
   * constant, in enum declaration order, mapped through toAcceptLanguage. Every other header gets
   * an empty value list.
   */
  public static List<RequestHeaderSpec> defaultHeaderSpecs() {
    return Arrays.asList(new RequestHeaderSpec("Accept"), new RequestHeaderSpec("Accept-Charset"), new RequestHeaderSpec("Accept-Encoding"), new RequestHeaderSpec("Accept-Language", Stream.of(AcceptLanguageValue.values()).map(AcceptLanguageValue::toAcceptLanguage).collect(Collectors.toList())), new RequestHeaderSpec("Accept-Datetime"), new RequestHeaderSpec("Access-Control-Request-Method"), new RequestHeaderSpec("Access-Control-Request-Headers"), new RequestHeaderSpec("Authorization"), new RequestHeaderSpec("Cache-Control"), new RequestHeaderSpec("Connection"), new RequestHeaderSpec("Cookie"), new RequestHeaderSpec("Content-Length"), new RequestHeaderSpec("Content-MD5"), new RequestHeaderSpec("Content-Type"), new RequestHeaderSpec("Date"), new RequestHeaderSpec("Expect"), new RequestHeaderSpec("Forwarded"), new RequestHeaderSpec("From"), new RequestHeaderSpec("Host"), new RequestHeaderSpec("If-Match"), new RequestHeaderSpec("If-Modified-Since"), new RequestHeaderSpec("If-None-Match"), new RequestHeaderSpec("If-Range"), new RequestHeaderSpec("If-Unmodified-Since"), new RequestHeaderSpec("Max-Forwards"), new RequestHeaderSpec("Origin"), new RequestHeaderSpec("Pragma"), new RequestHeaderSpec("Proxy-Authorization"), new RequestHeaderSpec("Range"), new RequestHeaderSpec("Referer"), new RequestHeaderSpec("TE"), new RequestHeaderSpec("Upgrade"), new RequestHeaderSpec("Via"), new RequestHeaderSpec("Warning"));
  }

}
