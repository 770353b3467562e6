package seo.spider.googleanalytics;

public class GALandingPagePathDimension extends GAAbstractPagePathDimension {

    private static final long serialVersionUID = 1L;

    @Override
    public String getApiName() {
        // For a page url of "http://www.example.com/gallery/index.html", the hostname would be "www.example.com" and the Page Path would be "gallery/index.html".
        return "ga:landingPagePath";
    }

    @Override
    public String getApiNames() {
        return "ga:hostname,ga:landingPagePath";
    }

}
