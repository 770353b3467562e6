package seo.spider.spider;

import uk.co.mivotor.seospider.data.PageData;

/**
 * Limits now can be limited to indefinite depth as well as a normal positive int crawl depth
 */
public class DepthLimits {

  public static boolean isUnlimitedDepth(PageData page) {
    return isUnlimited(page.getDepth());
  }

  /**
   * Integer.MAX_VALUE marks unlimited depth. nextDepth keeps it at that value instead of
   * overflowing.
   */
  public static boolean isUnlimited(int depth) {
    return depth == Integer.MAX_VALUE;
  }

  public static int nextDepth(int depth) {
    return isUnlimited(depth) ? Integer.MAX_VALUE : depth + 1;
  }
}
