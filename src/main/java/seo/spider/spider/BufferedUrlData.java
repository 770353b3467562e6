package seo.spider.spider;

import java.util.List;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Data buffered for sending on as part of url data packet, i.e. {@link MemorySpiderUrl} and its downloaded
 * resources
 */
class BufferedUrlData {
  /**
   * An immutable pairing of a url with its downloaded resources. The list is kept by reference,
   * not copied.
   */
  private final MemorySpiderUrl spiderUrl;
  private final List<String> resources;
  
  BufferedUrlData(MemorySpiderUrl spiderUrl, List<String> resources) {
    this.spiderUrl = spiderUrl;
    this.resources = resources;
  }

  MemorySpiderUrl getSpiderUrl() {
    return spiderUrl;
  }

  List<String> getResources() {
    return resources;
  }

  @Override
  public String toString() {
    return "BufferedUrlData [mMemorySpiderUrl=" + spiderUrl.getUrl() + ", mResources=" + resources + "]";
  }
}
