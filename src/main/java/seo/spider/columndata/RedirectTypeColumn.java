/*
 * String column showing the type of a URL's first redirect as text, or an empty string when there
 * is none.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;

public class RedirectTypeColumn extends ColumnData {
    public RedirectTypeColumn() {
        super("Redirect Type", 120);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        final List<Link> redirects = link.getRedirects();
        // Only element 0 is read, and the empty check keeps get(0) from throwing on a URL with no
        // redirects.
        return redirects.isEmpty() ? "" : redirects.get(0).getType().toString();
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
