/*
 * A header name plus a list of preset values that is copied at construction and handed out only as
 * a read-only view.
 */
package seo.spider.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestHeaderSpec {

  private final String name;

  private final List<String> values = new ArrayList<>();

  public RequestHeaderSpec(final String name) {
	this(name, Collections.emptyList());
  }

  public RequestHeaderSpec(final String name, final List<String> values) {
    this.name = name;
    // addAll copies the list, so later changes to the caller's list don't show here. A null list
    // throws NullPointerException.
    this.values.addAll(values);
  }

  public String getName() {
    return this.name;
  }

  public List<String> getValues() {
    return Collections.unmodifiableList(this.values);
  }

}
