/*
 * Checks a test URL against the configured include regexes whenever the URL input changes. It
 * reports whether the URL is included and by which regex, and shows the sanitised form of the URL.
 * Input that cannot be parsed switches the result field into an error style instead.
 */
package seo.spider.configwindows;

import java.net.MalformedURLException;

import javafx.css.PseudoClass;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.url.UrlProcessor;

public class IncludeTestPane  extends AbstractUrlTestPanel
{
   private final SpiderConfig config;

   private static final PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");

   public IncludeTestPane(SpiderConfig config)
   {
      super(config);
      this.config = config;
   }

   @Override
   void onUrlChanged()
   {
      SpiderInternalURLConfig internalURLConfig = config.getPersistableState().mInteralURLConfig;
      String urlString = getUrlField().getText();

      // Cleared first so an error style from earlier invalid input goes away once the input
      // parses.
      getTestResultField().pseudoClassStateChanged(errorPseudoClass, false);

      try
      {
         String url = UrlProcessor.sanitizeUrl(urlString, CrawlerMode.STANDARD, config.getCrawlConfig().getMaxURLLength());

         // Emptiness is checked on the list of include regexes, unlike the exclude test, which
         // checks the raw text.
         if (internalURLConfig.getInternalRegexes().isEmpty())
         {
            getTestResultField().setText("No Includes configured");
         }
         else if (urlString != null)
         {
            // An empty result means no regex matched. Otherwise the matching regex is shown in
            // brackets.
            String whichInclude = internalURLConfig.findMatchingRegex(url);

            if (!whichInclude.isEmpty())
            {
               getTestResultField().setText("Included (" + whichInclude + ")");
            }
            else
            {
               getTestResultField().setText("Not Included");
            }
         }

         // Runs even when no includes are configured. After an exception this line is skipped, and
         // the encoded field keeps its previous text.
         getEncodedField().setText(url);
      }
      catch (MalformedURLException e)
      {
         getTestResultField().pseudoClassStateChanged(errorPseudoClass, true);
         getTestResultField().setText("Input URL invalid");
      }
   }
}
