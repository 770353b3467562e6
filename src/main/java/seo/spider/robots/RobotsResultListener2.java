package seo.spider.robots;

/**
 * Send the result of a query back to the caller
 */
public interface RobotsResultListener2
{
  /**
   * Notify the caller that a query has been accepted.
   *
   * @param answer Encapsulates all the info about the result
   */
  void onSuccess(RobotsAnswer answer);

  /**
   * Notify the caller that a query has been denied.
   *
   * @param answer Encapsulates all the info about the result
   */
  void onError(RobotsAnswer answer);
}
