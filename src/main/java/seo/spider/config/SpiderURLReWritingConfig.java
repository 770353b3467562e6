package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How crawled URLs are rewritten: lower cased, stripped of named (or all) parameters, then passed
 * through the regex rules in order.
 */
public class SpiderURLReWritingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mLowercaseUrls = false;
    private boolean mRemoveAll = false;
    private List<String> mParameters = new ArrayList<>();
    /**
     * This list has no setter, so the same instance is kept for the object's life. Rules in it are
     * applied in list order.
     */
    private List<SpiderURLRegexRule> mRegexRules = new ArrayList<>();

    public boolean isLowercaseUrls() {
        return mLowercaseUrls;
    }

    public void setLowercaseUrls(boolean lowercaseUrls) {
        mLowercaseUrls = lowercaseUrls;
    }

    public boolean isRemoveAll() {
        return mRemoveAll;
    }

    public void setRemoveAll(boolean removeAll) {
        mRemoveAll = removeAll;
    }

    public List<String> getParameters() {
        // Returns the live list, while setParameters stores a copy of what it is given.
        return mParameters;
    }

    public void setParameters(List<String> parameters) {
        mParameters = new ArrayList<>(parameters);
    }

    /**
     * The rules list itself, which the rules editor changes in place.
     */
    public List<SpiderURLRegexRule> getRegexRules() {
        return mRegexRules;
    }

    @Override
    public String toString() {
        return "SpiderURLReWritingConfig [mLowercaseUrls=" + mLowercaseUrls + ", mRemoveAll=" + mRemoveAll
                + ", mParameters=" + mParameters + ", mRegexRules=" + mRegexRules + "]";
    }
}
