/*
 * Stores response headers under names that match regardless of case, so "content-type" finds
 * "Content-Type". Values for one name are kept in the order they were added. Getters return "" or
 * an empty list for an absent name.
 */
package seo.spider.spider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.http.HeaderElement;
import org.apache.http.message.BasicHeaderValueParser;

public class HttpHeaders2 {

    /**
     * A list is only created by add2, which adds to it at once, so a stored list is never empty
     * and getFirst/getLast need no size check.
     */
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void addAll(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                add2(entry.getKey(), value);
            }
        }
    }

    public void add2(String name, String value) {
        // A null name is dropped, but a null value under a real name is kept.
        if (name != null) {
            headers.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    public String getFirst(String key) {
        String value = "";
        List<String> headers = this.headers.get(key);
        if (headers != null) {
            value = headers.get(0);
        }
        return value;
    }

    public String getLast(String key) {
        String value = "";
        List<String> headers = this.headers.get(key);
        if (headers != null) {
            value = headers.get(headers.size() - 1);
        }
        return value;
    }

    public List<String> getValues(String key) {
        // This returns the stored list itself, or an immutable empty list when the name is absent.
        return headers.getOrDefault(key, Collections.emptyList());
    }

    public List<HeaderElement> getHeaderElements(String key) {
        // Every value is split into elements, and all elements are joined into one list in value
        // order.
        return getValues(key).stream()
                .flatMap(s -> Arrays.stream(BasicHeaderValueParser.parseElements(s, null)))
                .collect(Collectors.toList());
    }
}
