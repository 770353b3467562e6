package seo.spider.seoelements;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders duplicate keys in plain string order, so keys only match when they are equal.
 */
public class KeyComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(String first, String second) {
        // Case-sensitive, so "Title" and "title" are different keys; a null key throws.
        return first.compareTo(second);
    }
}
