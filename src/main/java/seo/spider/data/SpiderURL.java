package seo.spider.data;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import seo.spider.google.searchconsole.GSCUrlMetrics;
import seo.spider.googleanalytics.GAUrlMetrics;

import uk.co.mivotor.utils.urlutil.DisplayURL;

/**
 * Read-only container for spider information about a link or page under crawl.
 * Prefer Strings over null values
 */
public class SpiderURL implements Serializable
{

	/**
	 * Instances are stored serialised; readObject fills fields that older forms lack, so new
	 * fields need a default there too.
	 */
	private static final long serialVersionUID = 1; 
    
    /**
     * All the analysed titles (<title>)
     */
	private List<String> mTitles = null;

    /**
     * The full, encoded url
     */
    private String mUrl;

    /**
     * URL it redirected to
     */
    private String mRedirect;

    /**
     * The HTTP response text (OK, 404 Not Found)
     */
    private String mResponseMessage;

    /**
     * 200, 404, 301 etc 
     * 0 as default
     */
    private int mResponseCode;

	/**
	 * HTTP response time
	 */
	private String mResponseTime;

	/**
	 * The MD5 sum
	 */
	private String mMd5sum;

	/**
	 * The page size
	 */
	private int mPageSize;

	/**
	 * Images extracted from this page
	 */
	private List<Image> mOutboundImageLinks;

	private List<JSLink> mOutboundJsLinks;

	/**
	 * Each H1 Heading text
	 */
	private List<String> mH1s;

	/**
	 * Each H2 Heading text
	 */
	private List<String> mH2s;

    /**
     * Each stylesheet extracted from this page
     */
    private List<CSSLink> mOutboundCssLinks;

    /**
     * Each <meta> element and attributes
     */
    private List<Meta> mMeta;

    /**
     * Each meta refresh resolved redirect
     */
    private List<MetaRefresh> mMetaRefresh;

    /**
     * Internal hyperlinks extracted from this page
     */
    private List<HyperLink> mInternalOutboundHyperLinks;

    /**
     * External hyperlinks extracted from this page
     */
    private List<HyperLink> mExternalOutboundHyperLinks;

    /**
     * When the page was last modified
     */
    private String mLastModifiedDate;

    /**
     * Crawl depth
     */
    private int mLevel;

    /**
     * Either on the same domain or not
     */
    private boolean mInternal;

    /**
     * MIME Type sent in the header
     */
    private String mContentType;

    /**
     * urls from rel=canonical href value and HTTP Link header: canonical
     */
    private List<String> mCanonicals;

    /**
     * Page content
     */
    private String mContent;

    /**
     * X-Robots-Tag values
     */
    private List<String> mXRobotsTags;

    /**
     * Link: rel='canonical', parsed
     */
    private String mHttpHeaderCanonical;

    /**
     * All SWF paths extracted from a page
     */
    private List<SWFLink> mOutboundSwfLinks;

    /**
     * Number of words found on the page.
     */
    private int mWordCount;

    /**
     * When a new URL is queued: 1, 2, 3...
     */
    private int mCrawlCount;

    /**
     * Number of custom search matches per search entry
     */
    private Map<Integer, Integer> mCustomMatches;

    /**
     * link rel='next'
     */
    private String mRelNext;

    /**
     * link rel='prev'
     */
    private String mRelPrev;

    /**
     * Number of redirects on the chain to the URL
     */
    private int mRedirectCount;

    /**
     * if you chose to render seed URLs in _escaped_fragment form
     * and crawl others as normal
     */
    private boolean mCrawlInEscapedFragmentForm;

    /**
     * Legacy custom extraction content, a single value per extractor.
     * Converted into mCustomExtraction when deserialised.
     */
    @Deprecated
    private Map<Integer, String> mCustomExtractionContent;
        
    /**
     * Google Analytics metrics
     */
    private GAUrlMetrics mGaUrlMetrics;

    /**
     * Google Search Console metrics
     */
    private GSCUrlMetrics mGscUrlMetrics;

    /**
     * Whether robots.txt blocks this URL
     */
    private boolean mBlockedByRobotsTxt;

    /**
     * The robots.txt line that matched this URL
     */
    private String mMatchedRobotsTxtLine;
    
    /**
     * Display form of mUrl, rebuilt on deserialisation
     */
    private transient String displayUrl;

    private float mTextToHTMLRatio;

    /**
     * Custom extraction results keyed by extractor id
     */
    private HashMap<Integer, ArrayList<String>> mCustomExtraction;

    private HreflangData mHreflangData;

    private List<SpiderURL> mLoadedResources;

    /**
     * The type of redirect that is being used, if any.
     */
    private RedirectType mRedirectType;

    /**
     * Initializes a SEO Spider URL with default values
     * 
     * @param url
     *            the URL
     */
    public SpiderURL(String url)
    {
        // Seed URLs start at crawl depth 0 with no redirects before them.
        this(url, 0, 0); // seed=0
    }

    /**
     * Builds a SpiderURL with the minimum values required.
     * 
     * @param url The URL
     * @param level Crawl depth
     * @param redirectCount Number of redirects on the chain to the URL
     * 
     */
    private SpiderURL(String url, int level, int redirectCount) {
        
        this.mUrl = url;

        // String fields start empty rather than null so callers need no null checks; list fields
        // stay null and their getters return empty lists.
        this.mRedirect = "";
        this.mResponseMessage = "";
        this.mResponseCode = 0;
        this.mResponseTime = "";
        this.mMd5sum = "";
        this.mPageSize = 0;
        this.mOutboundImageLinks = null;
        this.mOutboundJsLinks = null;
        this.mH1s = null;
        this.mH2s = null;
        this.mOutboundCssLinks = null;
        this.mMeta = null;
        this.mMetaRefresh = null;
        this.mInternalOutboundHyperLinks = null;
        this.mExternalOutboundHyperLinks = null;
        this.mLastModifiedDate = "";
        this.mLevel = level;
        this.mInternal = false;
        this.mContentType = "";
        this.mCanonicals = null;
        this.mContent = "";
        this.mXRobotsTags = null;
        this.mHttpHeaderCanonical = "";
        this.mOutboundSwfLinks = null;
        this.mWordCount = 0;
        this.mCrawlCount = 0;
        this.mRelNext = "";
        this.mRelPrev = "";

        this.mRedirectCount = redirectCount;

        this.mCrawlInEscapedFragmentForm = false;
        this.mCustomExtractionContent = null;

        // displayUrl is transient, so it is computed here and again in readObject.
        this.displayUrl = DisplayURL.makeDisplayUrl(url);
        
        this.mBlockedByRobotsTxt = false;

        this.mTextToHTMLRatio = 0f;
        // Unlike the other collections this starts non-null, because getCustomExtraction iterates
        // it without a null check.
        this.mCustomExtraction = new HashMap<>();

        this.mHreflangData = null;
        this.mLoadedResources = null;
        this.mRedirectType = null;
    }

    /**
     * @return all canonical URLs: <link> and http headers
     */
    public List<String> getCanonicals() {
        // A missing list becomes a new empty ArrayList each call; adding to it does not change
        // this object, whereas a stored list is returned directly and can be changed.
        if (mCanonicals == null) return new ArrayList<>();
        return mCanonicals;
    }

    /**
     * @return the mInternal True/false for the same domain status
     */
    public boolean isInternal() {
        return mInternal;
    }

    /**
     * @return the mLastModifiedDate
     */
    public String getLastModifiedDate() {
        return mLastModifiedDate;
    }

    /**
     * @return Crawl depth
     */
    public int getLevel() {
        return mLevel;
    }

    public List<HyperLink> getInternalOutboundHyperLinks() {
        if (mInternalOutboundHyperLinks == null) return new ArrayList<>();
        return mInternalOutboundHyperLinks;
    }
    
    public List<HyperLink> getExternalOutboundHyperLinks() {
        if (mExternalOutboundHyperLinks == null) return new ArrayList<>();
        return mExternalOutboundHyperLinks;
    }

    /**
     * @return the meta entries
     */
    public List<Meta> getMeta() {
        if (mMeta == null) return new ArrayList<>();
        return mMeta;
    }

    /**
     * @return the mMd5sum
     */
    public String getMd5sum() {
        return mMd5sum;
    }

    /**
     * @return the mPageSize
     */
    public int getPageSize() {
        return mPageSize;
    }

    /**
     * @return the mOutboundImageLinks
     */
    public List<Image> getOutboundImageLinks() {
        if (mOutboundImageLinks == null) return new ArrayList<>();
        return mOutboundImageLinks;
    }

    /**
     * @return the mOutboundCssLinks
     */
    public List<CSSLink> getOutboundCssLinks() {
        if (mOutboundCssLinks == null) return new ArrayList<>();
        return mOutboundCssLinks;
    }

    /**
     * @return the mOutboundSwfLinks
     */
    public List<SWFLink> getOutboundSwfLinks() {
        if (mOutboundSwfLinks == null) return new ArrayList<>();
        return mOutboundSwfLinks;
    }

    public RedirectType getRedirectType() {
        return mRedirectType;
    }

    /**
     * @return the mOutboundJsLinks
     */
    public List<JSLink> getOutboundJsLinks() {
        if (mOutboundJsLinks == null) return new ArrayList<>();
        return mOutboundJsLinks;
    }

    /**
     * @return the mH1s
     */
    public List<String> getH1s() {
        if (mH1s == null) return new ArrayList<>();
        return mH1s;
    }

    /**
     * @return the mH2s
     */
    public List<String> getH2s() {
        if (mH2s == null) return new ArrayList<>();
        return mH2s;
    }

    /**
     * @return the mTitles
     */
    public List<String> getTitles() {
        if (mTitles == null) return new ArrayList<>();
        return mTitles;
    }

    /**
     * @return the mResponseTime
     */
    public String getResponseTime() {
        return mResponseTime;
    }

    /**
     * @return the mResponseCode
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * @return the mResponseMessage
     */
    public String getResponseMessage() {
        return mResponseMessage;
    }

    /**
     * @return the mUrl
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @return the mContentType of the resource. MIME types. "text/html" etc
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * @return the mMetaRefresh - urls to which the response refreshes to
     */
    public List<MetaRefresh> getMetaRefresh() {
        if (mMetaRefresh == null) return new ArrayList<>();
        return mMetaRefresh;
    }

    /**
     * @return the mRedirect, empty if none
     */
    public String getRedirect() {
        return mRedirect;
    }

    /**
     * @return the mXRobotsTags
     */
    public List<String> getXRobotsTags() {
        if (mXRobotsTags == null) return new ArrayList<>();
        return mXRobotsTags;
    }

    public int getWordCount() {
        return mWordCount;
    }

    public float getTextToHtmlRatio() {
        return mTextToHTMLRatio;
    }

    /**
     * 
     * @return The nth increment since the start of the crawl.
     */
    public int getCrawlCount() {
        return mCrawlCount;
    }

    /**
     * 
     * @return the number of redirects this URL has undergone
     */
    public int getRedirectCount() {
        return mRedirectCount;
    }

    /**
     * @return results of custom search matches
     */
    public Map<Integer, Integer> getCustomMatches() {
        // Empty map when no search has run; that map cannot be modified.
        if (mCustomMatches == null) return Collections.emptyMap();
        return mCustomMatches;
    }

    /**
     * @return Previous URL
     */
    public String getRelPrev(){
        return mRelPrev;
    }

    /**
     * @return Next URL
     */
    public String getRelNext() {
        return mRelNext;
    }

    /**
     * if you chose to render seed URLs in escaped_fragment form and crawl others as normal
     * @return the mCrawlInEscapedFragmentForm
     */
    public boolean isCrawlInEscapedFragmentForm() {
        return mCrawlInEscapedFragmentForm;
    }

    /**
     * @return the robots.txt line that matched this URL
     */
    public String getMatchedRobotsTxtLine() {
        // Null on a newly built object, since the constructor does not set it; only readObject
        // turns null into an empty string.
        return mMatchedRobotsTxtLine;
    }        

    /**
     * Returns a fresh outer map, but the value lists are the stored ones, so changing a list
     * changes this object.
     */
    public Map<Integer,List<String>> getCustomExtraction() {
        Map<Integer,List<String>> immutAbleResults = new HashMap<>();
        for (Map.Entry<Integer,ArrayList<String>> within : mCustomExtraction.entrySet()) {
            immutAbleResults.put(within.getKey(), within.getValue());            
        }
        return immutAbleResults;
    }

    /**
     * @return the mHttpHeaderCanonical - Link: rel='canonical'
     */
    public String getHttpHeaderCanonical() {
        return mHttpHeaderCanonical;
    }

    public boolean isBlockedByRobotsTxt() {
        return mBlockedByRobotsTxt;
    }

    /**
     * 
     * @return The present set of hreflang items.
     */
    public List<Hreflang> getHreflangHttp() {
        // No hreflang data at all reads the same as empty lists for every source.
        if (mHreflangData == null)
            return HreflangData.emptyList();
        return mHreflangData.getHttp();
    }
    
    public List<Hreflang> getHreflangHtml() {
        if (mHreflangData == null)
            return HreflangData.emptyList();
        return mHreflangData.getHtml();
    }

    public List<Hreflang> getHreflangSiteMap() {
        if (mHreflangData == null)
            return HreflangData.emptyList();
        return mHreflangData.getSiteMap();
    }

    /**
     * Read-only view; a null list reads as empty.
     */
    public List<SpiderURL> getLoadedResources() {
        if (mLoadedResources == null) {
            return Collections.unmodifiableList(Collections.emptyList());
        }
        return Collections.unmodifiableList(mLoadedResources);
    }

    @Override
    public String toString() {
        // mDisplay is rebuilt after deserialisation, so it is never stale here.
        return "SpiderURL [mEncoded=" + mUrl + ", mDisplay=" + displayUrl + "]";
    }

    /**
     * Identity is the encoded URL alone; two crawl results for the same URL count as equal and
     * collide in sets and maps.
     */
    @Override
    public int hashCode() {
        return this.mUrl.hashCode();
    }

    @Override
    public boolean equals(Object rhs) {
        if (rhs instanceof SpiderURL) {   // this instance of catches null  
            SpiderURL right = (SpiderURL) rhs;
            // mUrl must not be null or this and hashCode throw.
            return this.mUrl.equals(right.mUrl);
        }
        return false;
    }

    /**
     * Restores defaults for fields missing from older serialised forms
     * and rebuilds the transient display URL.
     *
     * @param stream in java format
     */
    @SneakyThrows
    private void readObject(ObjectInputStream stream) {
        // Fields missing from an older stream come back as null, 0 or false, so the checks below
        // restore the empty string defaults.
        stream.defaultReadObject();

        if (mHttpHeaderCanonical == null) mHttpHeaderCanonical = "";

        if (mRelNext == null) mRelNext = "";

        if (mRelPrev == null) mRelPrev = "";

        // Must come after defaultReadObject, which sets mUrl.
        displayUrl = DisplayURL.makeDisplayUrl(mUrl);

        if (mMatchedRobotsTxtLine == null) mMatchedRobotsTxtLine = "";

        // Older data held a redirect target with no type; a non-empty mRedirect is taken as an
        // HTTP redirect. This relies on mRedirect not being null.
        if (!getRedirect().isEmpty() && getRedirectType() == null) {
            // default to assuming it was an HTTP redirect.
            mRedirectType = RedirectType.HTTP;
        }

        // convert the legacy single value custom extraction
        if (mCustomExtraction == null) {
            // Data without the new map gets an empty one, even if it had no legacy map either.
            mCustomExtraction = new HashMap<>();
            if (mCustomExtractionContent != null) {
                Map<Integer, List<String>> tmp = new HashMap<>();
                for (Map.Entry<Integer, String> entry : mCustomExtractionContent.entrySet()) {
                    // Each legacy single value becomes a one-element list, e.g. {3:"abc"} becomes
                    // {3:["abc"]}.
                    tmp.put(entry.getKey(), Arrays.asList(entry.getValue()));
                }
                setCustomExtraction(tmp);
            }
        }
        // The legacy map is always cleared, so it cannot disagree with mCustomExtraction after
        // loading.
        mCustomExtractionContent = null;
    }

    /**
     * Take any existing Custom Extraction data
     * and set the values in the inner model
     *
     * @param customExtraction the raw data values
     */
    private void setCustomExtraction(Map<Integer, List<String>> customExtraction) {
        // Copies every list into a new ArrayList, so the stored lists can be changed and are not
        // tied to the caller's lists, such as the fixed-size Arrays.asList ones.
        HashMap<Integer, ArrayList<String>> tmp = new HashMap<>();
        for (Map.Entry<Integer, List<String>> entry : customExtraction.entrySet()) {
            ArrayList<String> ts = new ArrayList<>(entry.getValue());

            tmp.put(entry.getKey(), ts);
        }
        mCustomExtraction = tmp;
    }
}
