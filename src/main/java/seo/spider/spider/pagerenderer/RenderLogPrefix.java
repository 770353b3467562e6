/*
 * Builds the prefix for render log lines. The thread name is taken when the prefix object is
 * constructed, so it names the creating thread rather than the one that logs. `formatCall` with
 * thread T, process id P, browser 2, allocation 5, indent "  " and msg "onDataReceived" gives
 * "[T,uid P,browser 2,allocation 5]   .onDataReceived() browserURL=<url> - ".
 */
package seo.spider.spider.pagerenderer;

import seo.spider.util.AppDataLocations;

public class RenderLogPrefix
{
    private final BrowserInstance mBrowser;
    private final String mThreadName;
    private final String mUrl;
    private final int mAllocationNumber;
    
    public RenderLogPrefix( BrowserInstance browser , String url, int allocationNumber)
    {
        super();
        mBrowser = browser;
        mThreadName = Thread.currentThread().getName();
        mUrl = url;
        mAllocationNumber = allocationNumber;
    }
    
    public String formatCall( String indent, String msg )
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "[" ).append( mThreadName ).append( ",uid " ).append( AppDataLocations.getProcessId() );
        sb.append( ",browser " ).append( mBrowser.getInstanceNumber() ).append( ",allocation " ).append( mAllocationNumber ).append("] ").append( indent ).append(".").append(msg).append( "() " );
        sb.append( "browserURL=").append( mUrl ).append( " - " );
        return sb.toString();
    }   
}
