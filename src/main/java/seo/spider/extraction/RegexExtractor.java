/*
 * Extracts regex matches from a page's raw html string. extractValues compiles the expression with
 * DOTALL so '.' also matches line breaks, then collects up to limit matches: the whole match when
 * the pattern has no groups, otherwise the joined contents of its groups. validate only compiles
 * the pattern, and an empty expression yields no values or an invalid status.
 */
package seo.spider.extraction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RegexExtractor implements Extractor
{
  private static final Logger logger = LogManager.getLogger(RegexExtractor.class.getName());

  private final String url;
  private final String html;

  public RegexExtractor(String url, String html)
  {
    this.url = url;
    this.html = html;
  }

  @Override
  public List<String> extractValues(
    String expression,
    CustomExtractionInfo.DataType dataType,
    String attribute,
    int limit)
  {
    final List<String> result = new ArrayList<>();

    if (!expression.isEmpty())
    {
      try
      {
        final Matcher matcher = Pattern.compile(expression, Pattern.DOTALL).matcher(html);
        // find runs before the size check, so once limit values exist one more search still
        // happens; a limit of 0 or less gives an empty list.
        while (matcher.find() && result.size() < limit)
        {
          logger.debug(() -> "Group count: " + matcher.groupCount());

          // If there are subgroups then concatenate the result to get at the contents of
          // the parenthesis in the regex, else return the entire match
          if (matcher.groupCount() > 0)
          {
            result.add(joinGroups(matcher));
          }
          else
          {
            result.add(matcher.group());
          }
        }
      }
      catch (PatternSyntaxException e)
      {
        logger.warn("Scraping failed for url: '" + url + "', because regex: '" + expression + "' is invalid: " + e, e);
      }
      catch (StackOverflowError e)
      {
        // Deeply recursive matching on large html can exhaust the stack; values collected before
        // the error are still returned.
        logger.warn("Scraping failed for url: '" + url + "', because regex: '" + expression + "' caused a stack overflow error: " + e, e);
      }
    }

    return result;
  }

  @Override
  public ExtractionConfigStatus validate(String expression, CustomExtractionInfo.DataType dataType, String attribute)
  {
    ExtractionConfigStatus status = ExtractionConfigStatus.valid();

    if (expression.isEmpty())
    {
      status = ExtractionConfigStatus.invalid("Regex cannot be empty");
    }
    else
    {
      try
      {
        Pattern.compile(expression);
      }
      catch (PatternSyntaxException e)
      {
        status = ExtractionConfigStatus.invalid(e.getLocalizedMessage());
      }
    }

    return status;
  }


  /**
   * Concatenates groups 1 to groupCount in order; e.g. (\d+)-(\d+) on 12-34 gives 1234, and
   * (a)|(b) on b skips the null group 1 and gives b.
   */
  private String joinGroups(Matcher matcher)
  {
    final StringBuilder sb = new StringBuilder();

    for (int i = 1, max = matcher.groupCount(); i < max + 1; i++)
    {
      logger.debug("Group: " + i + " = " + matcher.group(i));
      // A group that did not take part in the match returns null, which is skipped.
      final String group = matcher.group(i);
      if (group != null)
      {
        sb.append(group);
      }
    }

    return sb.toString();
  }
}
