/*
 * String column titled Redirect URI that returns the URL's getRedirectUri value unchanged.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class RedirectUriColumn extends ColumnData {
    public RedirectUriColumn() {
        super("Redirect URI", 500);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return link.getRedirectUri();
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
