package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Converts between a list of regexes and the text area form that holds one regex per line.
 */
public class RegexListUtil {

   private RegexListUtil() {
   }

   /**
    * split reverses this only when entries are trimmed, non-blank and hold no line break.
    */
   public static String join(List<String> regexes) {
      return String.join("\n", regexes);
   }

   /**
    * Lines are trimmed and blank lines dropped, so "a\n\n b " gives [a, b].
    */
   public static List<String> split(String text) {
      // \R matches \n, \r\n and \r alike.
      return Arrays.stream(text.split("\\R"))
            .map(String::trim)
            .filter(line -> !line.isEmpty())
            .collect(Collectors.toList());
   }
}
