/*
 * Checks a test URL against the configured exclude patterns whenever the URL input changes. It
 * reports whether the URL is excluded and by which pattern, and shows the sanitised form of the
 * URL. Input that cannot be parsed switches the result field into an error style instead.
 */
package seo.spider.configwindows;

import java.net.MalformedURLException;

import javafx.css.PseudoClass;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigExcludeManager;
import seo.spider.url.UrlProcessor;

public class ExcludeTestPane extends AbstractUrlTestPanel
{
   private final SpiderConfig config;

   private static final PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");

   public ExcludeTestPane(SpiderConfig config)
   {
      super(config);
      this.config = config;
   }

   @Override
   void onUrlChanged()
   {
      SpiderConfigExcludeManager excludeManager = config.getPersistableState().mExcludeManger;
      String urlString = getUrlField().getText();

      // Cleared first so an error style left by earlier invalid input disappears once the input
      // parses.
      getTestResultField().pseudoClassStateChanged(errorPseudoClass, false);

      try
      {
         // Sanitised in standard crawler mode with the configured maximum URL length. Input that
         // fails to parse goes to the catch block, and nothing below runs.
         String url = UrlProcessor.sanitizeUrl(urlString, CrawlerMode.STANDARD, config.getCrawlConfig().getMaxURLLength());

         if (excludeManager.getRawExcludeListString().isEmpty())
         {
            getTestResultField().setText("No Excludes configured");
         }
         else if (urlString != null)
         {
            String whichExclude = excludeManager.findMatchingExclude(url);

            // An empty result means no pattern matched. Otherwise the matching pattern is shown in
            // brackets.
            if (!whichExclude.isEmpty())
            {
               getTestResultField().setText("Excluded (" + whichExclude + ")");
            }
            else
            {
               getTestResultField().setText("Not Excluded");
            }
         }

         // Runs even when no excludes are configured. After an exception this line is skipped, and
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
