/*
 * Lists the kinds of page content a word cloud can be built from. Each constant pairs a display
 * name, a NodeTextProvider that pulls words from a page, and an HTML description. Both providers
 * split their text on runs of whitespace characters and pass the pieces to buildWordCloudJson.
 * That method normalises and filters the words, drops stop words read from a bundled resource,
 * counts each word, keeps the most frequent ones and turns the counts into a Gson JSON object.
 * Anchor words come from the follow links in the results cache entry for the page's URL, and body
 * words from the page HTML parsed with Jericho through HeadExcludingTextExtractor.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.htmlparser.jericho.Source;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.ResultsCache;

public enum WordCloudType {
  /**
   * The method reference fits NodeTextProvider's (page data, results cache, word count) arguments.
   */
  INLINK_ANCHOR_TEXT("Inlink Anchor Text", WordCloudType::extractInlinkAnchorText,
          "This word cloud shows the unique follow inlink anchor text words. The words with the most frequency will be larger."),
  /**
   * Body text needs only the page data, so the lambda ignores the results cache.
   */
  BODY_TEXT("Body Text", (s, resultsCache, i) -> extractBodyText(s, i),
          "This word cloud shows the unique readable words on the page. The words with the most frequency will be larger.");

  static final Logger LOGGER = LogManager.getLogger(WordCloudType.class);

  /**
   * The localized name shown to the user as an option for the type of content to display in a page's
   * word cloud.
   */
  final String mLocalisedName;

  /**
   * The {@link NodeTextProvider} used to extract the words of a page.
   */
  final NodeTextProvider mTextExtractor;

  /**
   * <p>HTML describing the word cloud type.</p>
   */
  final String mInfoHtml;

  WordCloudType(final String localisedName, final NodeTextProvider specificWordListTypeExtractor, final String infoHtml) {
    mLocalisedName = localisedName;
    mTextExtractor = specificWordListTypeExtractor;
    mInfoHtml = infoHtml;
  }

  public NodeTextProvider getTextExtractor() {
    return mTextExtractor;
  }

  public String getInfoHtml() {
    return mInfoHtml;
  }

  @Override
  public String toString() {
    return mLocalisedName;
  }

  static String buildWordCloudJson(List<String> words, int wordCount) {
    Set<String> stopWords = loadStopWords();
    // Each word is trimmed and lowercased, then isAlpha keeps only non-empty words made wholly of
    // letters, so "Don't" or "seo2" are dropped whole. Stop words are matched on this lowercased
    // form before the word is cut to 50 characters. Example: " Shoes" becomes "shoes" and is
    // counted once.
    Map<String, Long> wordCounts = words.stream()
            .map(String::trim)
            .map(String::toLowerCase)
            .filter(StringUtils::isAlpha)
            .filter(w -> !stopWords.contains(w))
            .map(w -> w.substring(0, Math.min(50, w.length())))
            .map(w -> w.replaceAll("[\\u2000-\\u206F\\u2E00-\\u2E7F\\\\'!\"#$%&()*+,\\-.\\/:;<=>?@\\[\\]^_`{|}~]", ""))
            .filter(w -> !w.isEmpty())
            .collect(Collectors.toList())
            .stream()
            .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

    // Trims the map in place to the wordCount most frequent entries before it is serialised.
    keepTopWords(wordCounts, wordCount);
    return new Gson().toJson(wordCounts);
  }

  static Set<String> loadStopWords() {
    // If reading fails, the empty set is returned and no stop words are filtered.
    Set<String> stopWords = Collections.emptySet();
    try {
      // Only lines starting with a backtick are used; the backticks are removed and each line is
      // split on single spaces. For example, the line "`a an the" yields a, an and the. The set is
      // read again on every call.
      stopWords =  Arrays.asList(IOUtils.toString(
              WordCloudType.class.getResourceAsStream("/visualisations/word_cloud/stop-words"),
              "UTF-8").split("\n")).stream()
              .filter(l -> l.startsWith("`"))
              .map(l -> l.replaceAll("`", ""))
              .map(l -> l.split(" "))
              .map(Arrays::asList)
              .flatMap(Collection::stream)
              .collect(Collectors.toSet());
    }
    catch (IOException e) {
      LOGGER.error("Failed to read stop words file " + e, e);
    }

    return stopWords;
  }


  private static String extractInlinkAnchorText(PageData pageData, ResultsCache resultsCache, int wordCount) {
    // Only follow links count; each link's text is split on runs of whitespace characters,
    // including several Unicode spaces.
    List<String> words = resultsCache.lookup(pageData.getUrl()).getAhrefs().stream()
            .filter(HyperLink2::isFollow)
            .map(WordCloudType::toAnchorText)
            .map(l -> l.split("[ \\f\\n\\r\\t\\v\u1680\\u180e\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2007\\u2008\\u2009\\u200a\\u2028\\u2029\\u202f\\u205f\\u3000\\u3031-\\u3035\\u309b\\u309c\\u30a0\\u30fc\\uff70]+"))
            .map(Arrays::asList)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

    return buildWordCloudJson(words, wordCount);
  }

  private static String extractBodyText(PageData pageData, int wordCount) {
    Source source = new Source(pageData.getHtml());
    HeadExcludingTextExtractor extractor = new HeadExcludingTextExtractor(source);
    String bodyText = extractor.toString();
    // A leading separator gives an empty first element; isAlpha later drops it.
    List<String> words = Arrays.asList(bodyText.split("[ \\f\\n\\r\\t\\v\u1680\\u180e\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2007\\u2008\\u2009\\u200a\\u2028\\u2029\\u202f\\u205f\\u3000\\u3031-\\u3035\\u309b\\u309c\\u30a0\\u30fc\\uff70]+"));
    return buildWordCloudJson(words, wordCount);
  }

  private static String toAnchorText(HyperLink2 link) {
    // Joining with one space lets both texts add words: anchor "Buy shoes" with alt "red" gives
    // "Buy shoes red".
    return link.getAnchorText() + ' ' + link.getAltText();
  }

  private static void keepTopWords(Map<String, Long> wordCounts, int wordCount) {
    // Sorts the entries by count, highest first, into a LinkedHashMap so that the order survives.
    // Entries with equal counts keep the order the source map's stream gives them.
    Map<String, Long> sortedCounts = wordCounts.entrySet().stream()
            .sorted(Map.Entry.comparingByValue(Comparator.<Long>reverseOrder()))
            .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue(), (l, l2) -> l, LinkedHashMap::new));
    // The caller's map is cleared and refilled rather than replaced, because the caller still
    // holds this map.
    wordCounts.clear();

    int i=0;
    for (Map.Entry<String, Long> entry : sortedCounts.entrySet()) {
      wordCounts.put(entry.getKey(), entry.getValue());
      // Example: {a=5, b=3, c=1} with wordCount 2 leaves {a=5, b=3}. With a wordCount of zero or
      // less, ++i never equals it, so every word is kept.
      if (++i == wordCount) {
        break;
      }
    }
  }

}
