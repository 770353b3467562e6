package seo.spider.config;

import java.io.Serializable;

/**
 * One URL rewriting rule: every match of the regex in a URL is replaced by the replacement.
 */
public class SpiderURLRegexRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mRegex;
    private String mReplace;

    /**
     * Stores both values as given, with no check that the regex compiles. The setters change the
     * rule in place, so a rule already held in a list changes too.
     */
    public SpiderURLRegexRule(String regex, String replace) {
        mRegex = regex;
        mReplace = replace;
    }

    public String getRegex() {
        return mRegex;
    }

    public void setRegex(String regex) {
        mRegex = regex;
    }

    public String getReplace() {
        return mReplace;
    }

    public void setReplace(String replace) {
        mReplace = replace;
    }

    @Override
    public String toString() {
        return "SpiderURLRegexRule [mRegex=" + mRegex + ", mReplace=" + mReplace + "]";
    }
}
