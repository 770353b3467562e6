package seo.spider.googleanalytics;

public class GAPagePathDimension extends GAAbstractPagePathDimension {

    private static final long serialVersionUID = 1L;

    @Override
    public String getApiName() {
        return "ga:pagePath";
    }

    /**
     * Requests the hostname together with the page path.
     */
    @Override
    public String getApiNames() {        
        return "ga:hostname,ga:pagePath";
    }       
    
}
