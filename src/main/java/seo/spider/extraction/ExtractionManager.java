/*
 * Runs custom extraction rules against one page's url and html. The extractor for each extraction
 * type is created on first use and reused for later rules on the same page. Each call validates
 * the rule before extracting.
 */
package seo.spider.extraction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ExtractionManager
{
  /**
   * Extractors created so far, keyed by the extraction type.
   */
  private final Map<CustomExtractionInfo.ExtractionType, Extractor> extractorsByType = new EnumMap<>(CustomExtractionInfo.ExtractionType.class);

  private final String url;
  private final String html;

  public ExtractionManager(String url, String html)
  {
    this.url = url;
    this.html = html;
  }

  public List<String> extractValues(CustomExtractionInfo item, int limit)
  {
    final CustomExtractionInfo.ExtractionType extractionType = item.getExtractionType();
    final Extractor extractor = extractorsByType.computeIfAbsent(extractionType,
      key -> extractionType.createExtractor(html, url));

    List<String> result = new ArrayList<>();

    // Validation runs on every call; a failed check skips extraction and returns only the error
    // text, while an empty extraction, such as limit 0 or no matches, becomes one blank entry.
    if (extractor.validate(item.getExpression(), item.getDataType(), item.getAttribute()).isValid())
    {
      result = extractor.extractValues(item.getExpression(), item.getDataType(), item.getAttribute(), limit);

      // if no values are returned just add a blank string
      if (result.isEmpty())
        result.add("");
    }
    else
    {
      result.add("Invalid Custom Extraction Configured");
    }

    return result;
  }
}
