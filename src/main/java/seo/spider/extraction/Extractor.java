package seo.spider.extraction;

import java.util.List;

/**
 * Abstraction to hide the differences between regex and xpath extraction
 *
 */
public interface Extractor
{
  /**
   * The limit caps how many values are returned. Implementations treat a limit of 0 differently.
   */
  List<String> extractValues(String expression, CustomExtractionInfo.DataType dataType, String attribute, int limit);
  ExtractionConfigStatus validate(String expression, CustomExtractionInfo.DataType dataType, String attribute);
}
