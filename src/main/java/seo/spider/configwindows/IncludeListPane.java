/*
 * Backs the include-pattern text area. It reads and writes the raw include string held on the
 * internal URL config in the persisted state, and supplies a fixed id and help HTML. The
 * full-version flag passed to the base panel governs editing.
 */
package seo.spider.configwindows;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.urls.HelpUrls;

class IncludeListPane extends AbstractTextAreaPanel
{
   private SpiderInternalURLConfig urlConfig;

   private static final String helpText = "List of regular expressions for URLs to spider." +
      "<br/>One per line.<br/>See more in our <a href='" + HelpUrls.getIncludeHelpUrl() +
      "'>User Guide</a>. <br />e.g: http://www.example.com/include-folder/.*";

   IncludeListPane(SpiderConfig config)
   {
      super(config.isFullVersionEnabled());
      // Keeps the internal URL config object itself, so all reads and writes go to the object held
      // when the pane was made.
      this.urlConfig = config.getPersistableState().mInteralURLConfig;
   }

   @Override
   String getText()
   {
      return urlConfig.getRawInternalString();
   }

   @Override
   void setText(String text)
   {
      urlConfig.setRawInternalString(text);
   }

   @Override
   String getId()
   {
      return "configuration_include_textarea";
   }

   @Override
   String getDescriptionHtml()
   {
      return helpText;
   }
}
