package seo.spider.extraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

/**
 * Extract values using css path
 *
 */
public class CssExtractor implements Extractor
{
  /**
   * Selects elements from a jsoup-parsed page using a CSS selector.
   */
  private static final Logger logger = LogManager.getLogger(CssExtractor.class.getName());

  private final Document document;
  private final String url;

  public CssExtractor(String html, String url)
  {
    // The page is parsed once at construction, so repeated queries on the same extractor reuse one
    // document.
    document = Jsoup.parse(html);
    this.url = url;
  }

  @Override
  public List<String> extractValues(
    String cssQuery,
    CustomExtractionInfo.DataType dataType,
    String attribute,
    int limit)
  {
    List<String> values = new ArrayList<>();

    // An empty selector gives an empty list rather than an exception.
    if (!cssQuery.isEmpty())
      values = extractCss(cssQuery, dataType, attribute, limit);

    return values;
  }

  @Override
  public ExtractionConfigStatus validate(String cssQuery, CustomExtractionInfo.DataType dataType, String attribute)
  {
    ExtractionConfigStatus status = ExtractionConfigStatus.valid();

    if (cssQuery.isEmpty())
    {
      status = ExtractionConfigStatus.invalid("CSS Path cannot be empty");
    }
    else
    {
      // Parsing the selector against an empty document checks its syntax without needing a real
      // page.
      final Document cacheDoc = Jsoup.parse("");

      try
      {
        cacheDoc.select(cssQuery);
      }
      // select throws on a parse error or an illegal argument
      catch (Selector.SelectorParseException | IllegalArgumentException e)
      {
        status = ExtractionConfigStatus.invalid(e.getLocalizedMessage());
      }
      catch (Exception e)
      {
        // unlikely - report a generic parsing error
        status = ExtractionConfigStatus.invalid("Parsing Error");
      }
    }

    return status;
  }

  /**
   * Extract data from a document using css path
   *
   * @param cssQuery path to the node with the data to extract
   * @param dataType determine whether we extract outer html, inner html or text
   * @param attribute Extract a named attribute (if this is blank we extract the body of the element(s))
   * @return A List containing the extracted values
   */
  private List<String> extractCss(
    String cssQuery,
    CustomExtractionInfo.DataType dataType,
    String attribute,
    int limit)
  {
    final List<String> result = new ArrayList<>();

    try
    {
      final Elements elements = document.select(cssQuery);
      logger.debug(() -> "cssQuery: " + cssQuery + ", attribute: " + attribute + " returned " + elements.size() + " results");

      if (!elements.isEmpty())
      {
        for (final Element element : elements)
        {
          // With no attribute the element body is returned according to the data type. With an
          // attribute, its value is returned, or an empty string if the element lacks it.
          if (attribute.isEmpty())
          {
            result.add(new ElementValueReader(dataType, element).getValue());
          }
          else
          {
            final String value = element.attr(attribute);
            result.add(value);
          }

          // The check comes after the add, so a limit of 0 or less still yields one value when
          // there is at least one match.
          if (result.size() >= limit)
            break;
        }
      }
    }
    // select throws on a parse error or an illegal argument
    catch (Selector.SelectorParseException | IllegalArgumentException e)
    {
      logger.debug(() -> "cssQuery: " + cssQuery + " for url: " + url + " produced an exception " + e, e);
    }

    return result;
  }
}
