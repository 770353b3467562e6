package seo.spider.config;

import java.io.Serializable;

/**
 * The Accept-Language header of older saved configs; it is moved into the custom HTTP headers when
 * such a config is read.
 */
@Deprecated
public class AcceptLanguageHeaderConfig implements Serializable {

    /**
     * Kept fixed so older saved configs holding this class can still be deserialized.
     */
    private static final long serialVersionUID = 1L;

    private boolean mEnabled;
    private String mHeaderValue;

    /**
     * Only read; this class has no setters, so its values come from deserialization.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    public String getHeaderValue() {
        return mHeaderValue;
    }

    @Override
    public String toString() {
        return "AcceptLanguageHeaderConfig [mEnabled=" + mEnabled + ", mHeaderValue=" + mHeaderValue + "]";
    }
}
