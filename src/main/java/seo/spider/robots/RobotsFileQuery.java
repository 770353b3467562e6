/*
 * Immutable robots query: the encoded page url, the flag RobotsManager passes to the checker as
 * forceUglyUrl, and the callback that receives onSuccess or onError with the answer.
 */
package seo.spider.robots;

public class RobotsFileQuery
{
  private final String mEncodedUrl;
  private final boolean mForceUglyUrl;
  private final RobotsResultListener2 callback;

  public RobotsFileQuery(
    String encodedUrl,
    boolean forceUglyUrl,
    RobotsResultListener2 callback)
  {
    this.mEncodedUrl = encodedUrl;
    this.mForceUglyUrl = forceUglyUrl;
    this.callback = callback;
  }


  public String getEncodedUrl()
  {
    return mEncodedUrl;
  }

  public boolean getForceUglyUrl()
  {
    return mForceUglyUrl;
  }

  public RobotsResultListener2 getCallback()
  {
    return callback;
  }

  @Override
  public String toString()
  {
    // The callback is left out of the text.
    return "RobotsFileQuery [mEncodedUrl=" + mEncodedUrl + ", mForceUglyUrl=" + mForceUglyUrl + "]";
  }
}
