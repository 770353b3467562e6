/*
 * Provides the extractor that inactive rules get: extraction ignores every argument and yields one
 * empty string.
 */
package seo.spider.extraction;

import java.util.Arrays;
import java.util.List;

/**
 * Just returns a fixed result - extraction not supported.
 *
 */
public class DefaultExtractor implements Extractor
{
  @Override
  public List<String> extractValues(
    String expression,
    CustomExtractionInfo.DataType dataType,
    String attribute,
    int limit)
  {
    // A single blank value, the same shape ExtractionManager gives a valid rule that matched
    // nothing.
    return Arrays.asList("");
  }

  @Override
  public ExtractionConfigStatus validate(String expression, CustomExtractionInfo.DataType dataType, String attribute)
  {
    return null;
  }
}
