/*
 * Backs the exclude-pattern text area. It reads the configuration's current exclude pattern, hands
 * edited text to addExclude, and supplies the area's id and help HTML. The full-version flag
 * passed to the base panel governs editing.
 */
package seo.spider.configwindows;

import seo.spider.config.SpiderConfig;
import seo.spider.urls.HelpUrls;

class ExcludeListPane extends AbstractTextAreaPanel
{
   private SpiderConfig config;
   private static final String excludeHelpText = "List of regular expressions for URLs to not be spidered." +
      "<br/>One per line.<br/>See more in our <a href='" + HelpUrls.getExcludeHelpUrl() +
      "'>User Guide</a>. <br />e.g: http://www.example.com/exclude-folder/.*";

   ExcludeListPane(SpiderConfig config)
   {
      super(config.isFullVersionEnabled());
      this.config = config;
   }

   @Override
   String getText()
   {
      return config.getExcludePattern();
   }

   @Override
   void setText(String text)
   {
      config.addExclude(text);
   }

   @Override
   String getId()
   {
      return "configuration_exclude_textarea";
   }

   @Override
   String getDescriptionHtml()
   {
      return excludeHelpText;
   }
}
