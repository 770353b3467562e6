/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * headers of a request or response. Names are matched without regard to case.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpHeadersEx {
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    HttpHeadersEx() {
    }

    HttpHeadersEx(Map<String, List<String>> headers) {
        headers.forEach((name, values) -> this.headers.put(name, new ArrayList<>(values)));
    }

    /**
     * A copy, so callers may change the headers while going through it.
     */
    public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.forEach((name, values) -> copy.put(name, Collections.unmodifiableList(new ArrayList<>(values))));
        return copy;
    }

    public void setHeader(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(name, values);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public void removeAll() {
        headers.clear();
    }

    String getHeader(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
