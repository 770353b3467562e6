/*
 * A mutable, serializable name and value pair for one HTTP header. HttpConnector copies these onto
 * each connection, and DefaultHeaders builds its default list from them.
 */
package seo.spider.net;

import java.io.Serializable;

public class HttpHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mName;

  private String mValue;

  public HttpHeader(String name, String value) {
    this.mName = name;
    this.mValue = value;
  }

  public String getName() {
    return this.mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getValue() {
    return this.mValue;
  }

  public void setValue(String value) {
    this.mValue = value;
  }

  @Override
  public String toString() {
    return "HttpHeader [mName=" + this.mName + ", mValue=" + this.mValue + "]";
  }

}
