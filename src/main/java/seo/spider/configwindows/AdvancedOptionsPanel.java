/*
 * Builds the Advanced tab of crawl settings: a column of check boxes for crawl behaviour, two
 * spinner rows for response timeout and 5xx retries, and a bordered Store HTML group. Each control
 * starts from the current SpiderCrawlConfig value and writes straight back to it on every user
 * change, so there is no separate apply step. The local createCheckBox overload passes the panel's
 * full-version flag. When that flag is off, getView in the base class also disables every returned
 * node.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.event.EventHandler;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.controlsfx.tools.Borders;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.strings.UiStrings;

public class AdvancedOptionsPanel extends AbstractSettingsPanel {
   public AdvancedOptionsPanel(SpiderConfig settings) {
      super(settings);
   }

   @Override
   List<Node> createControls(Pane root) {
      // The list order is the on-screen order from top to bottom, and each entry becomes one
      // direct child of the base class's VBox.
      return Arrays.asList(createAllowCookiesCheckBox(),
                           createMemoryPauseCheckBox(),
                           createRedirectsCheckBox(),
                           createCanonicalsCheckBox(),
                           createNoindexCheckBox(),
                           createCanonicalisedCheckBox(),
                           createPaginationCheckBox(),
                           createSrcsetCheckBox(),
                           createRespectHstsCheckBox(),
                           createSelfRefMetaRefreshCheckBox(),
                           createResponseTimeoutRow(),
                           createRetriesRow(),
                           createStoreHtmlSection());
   }

   private CheckBox createAllowCookiesCheckBox() {
      // Each check-box handler reads the new state through isSelected2, which requires the event
      // to come from this CheckBox, and stores it in crawlConfig at once.
      return createCheckBox(
            UiStrings.spiderAdvancedAllowCookies(),
            "This is useful for crawling sites that mandate the client accepts cookies to be able to crawl it",
            crawlConfig.isAllowCookies(),
            event -> crawlConfig.setAllowCookies(isSelected2(event)));
   }

   private CheckBox createMemoryPauseCheckBox() {
      // This label is a literal rather than a UiStrings value, and the control id is derived from
      // this exact text.
      return createCheckBox(
            "Pause on High Memory Usage",
            "Make the Spider pause to allow you to save the crawl if memory usage approaches the limit",
            crawlConfig.isPauseOnHighMemoryUsage(),
            event -> crawlConfig.setPauseOnHighMemoryUsage(isSelected2(event)));
   }

   private CheckBox createRedirectsCheckBox() {
      // The tooltip's line breaks are written into the string with \n because a Tooltip does not
      // wrap text by default.
      return createCheckBox(
            "Always Follow Redirects",
            "This feature allows the SEO Spider to follow redirects until the \nfinal redirect target URL in list mode, ignoring crawl depth.\n" +
                  "This is particularly useful for site migrations, where URLs may \nperform a number of 3XX redirects, before they reach their final \n" +
                  "destination. To view the chain of redirects, we recommend \nusing the " + '‘' +
                  "redirect chains" + '‘' + " report.",
            crawlConfig.isAlwaysFollowRedirects(),
            event -> crawlConfig.setAlwaysFollowRedirects(isSelected2(event)));
   }

   private CheckBox createCanonicalsCheckBox() {
      return createCheckBox(
            UiStrings.spiderAdvancedAlwaysFollowCanonicals(),
            "This feature allows the SEO Spider to follow canonicals until the \nfinal canonical target URL in list mode, ignoring crawl depth.",
            crawlConfig.isAlwaysFollowCanonicals(),
            event -> crawlConfig.setAlwaysFollowCanonicals(isSelected2(event)));
   }

   private CheckBox createNoindexCheckBox() {
      return createCheckBox(
            UiStrings.spiderAdvancedRespectNoIndex(),
            "This option means URLs with " + '‘' + "noindex" + '’' + " will not be reported in the SEO Spider.",
            crawlConfig.isRespectNoindex(),
            event -> crawlConfig.setRespectNoindex(isSelected2(event)));
   }

   private CheckBox createCanonicalisedCheckBox() {
      return createCheckBox(
            UiStrings.spiderAdvancedRespectCanonical(),
            "This option means URLs which have been canonicalised to another URL, will not be reported in the SEO Spider.",
            crawlConfig.isRespectCanonical(),
            event -> crawlConfig.setRespectCanonical(isSelected2(event)));
   }

   private CheckBox createPaginationCheckBox() {
      return createCheckBox(
            UiStrings.advancedRespectRelNextPrev(),
            "This option means URLs with a rel=”prev” in the sequence, will not \nbe reported in the SEO Spider. Only the first URL in the paginated \n" +
                  "sequence with a rel=”next” attribute will be reported.",
            crawlConfig.isRespectRelNextPrev(),
            event -> crawlConfig.setRespectRelNextPrev(isSelected2(event)));
   }

   private CheckBox createSrcsetCheckBox() {
      return createCheckBox(
            UiStrings.configurationAdvancedExtractImgSrcSet(),
            "If enabled will extract images from the srcset attribute of the <img> tag.",
            crawlConfig.isExtractImgSrcSet(),
            event -> crawlConfig.setExtractImgSrcSet(isSelected2(event)));
   }

   private CheckBox createRespectHstsCheckBox() {
      return createCheckBox(
            UiStrings.spiderAdvancedRespectHstsRedirect(),
            UiStrings.spiderAdvancedRespectHstsRedirectTooltip(),
            crawlConfig.isRespectHsts(),
            event -> crawlConfig.setRespectHsts(isSelected2(event)));
   }

   private CheckBox createSelfRefMetaRefreshCheckBox() {
      return createCheckBox(
            UiStrings.spiderAdvancedRespectSelfRefMetaRefresh(),
            UiStrings.spiderAdvancedRespectSelfRefMetaRefreshTooltip(),
            crawlConfig.isRespectSelfRefMetaRefresh(),
            event -> crawlConfig.setRespectSelfRefMetaRefresh(isSelected2(event)));
   }

   private Pane createResponseTimeoutRow() {
      // The range starts at 1, so a zero timeout cannot be entered; the open upper bound makes the
      // tooltip read "1 or more", and each new spinner value is stored immediately.
      return createSpinnerRow(
            "Response Timeout (secs)",
            crawlConfig.getResponseTimeoutInSeconds(),
            1, Integer.MAX_VALUE,
            "As default the SEO Spider will wait 20 seconds to get any kind of \nhttp response from a URL. You can increase the length of waiting \n" +
                  "time, which is useful for very slow websites.",
            (observable, oldValue, newValue) -> crawlConfig.setResponseTimeoutInSeconds(newValue.intValue()));
   }

   private Pane createRetriesRow() {
      // The lower bound here is 0, unlike the timeout's 1, and the upper bound is again
      // open-ended.
      return createSpinnerRow(
            "5xx Response Retries",
            crawlConfig.getMax5xxRetries(),
            0, Integer.MAX_VALUE,
            "This option provides the ability to automatically re-try 5XX responses. \nOften these responses can be temporary, so re-trying a URL may provide a 2XX response.",
            (observable, oldValue, newValue) -> crawlConfig.setMax5xxRetries(newValue.intValue()));
   }

   private Node createStoreHtmlSection() {
      // Both HTML-storage check boxes share one VBox, so disabling the wrapped group in getView
      // disables them together.
      VBox vBox = new VBox(10);
      vBox.getChildren().addAll(Arrays.asList(
            createCheckBox(
                  UiStrings.spiderAdvancedStoreHtml(),
                  UiStrings.spiderAdvancedStoreHtmlTooltip(),
                  crawlConfig.isStoreOriginalHtml(),
                  event -> crawlConfig.setStoreOriginalHtml(isSelected2(event))),
            createCheckBox(
                  UiStrings.spiderAdvancedStoreRenderedHtml(),
                  UiStrings.spiderAdvancedStoreRenderedHtmlTooltip(),
                  crawlConfig.isStoreRenderedHtml(),
                  event -> crawlConfig.setStoreRenderedHtml(isSelected2(event)))));

      // The wrapper returned by buildAll is what enters the control list; innerPadding of 10, 5,
      // 5, 5 spaces the boxes inside the titled line border, and outerPadding adds 10 above the
      // group.
      return Borders.wrap(vBox).lineBorder().title("Store HTML")
                    .innerPadding(10, 5, 5, 5)
                    .outerPadding(10, 0, 0, 0)
                    .buildAll();
   }

   private CheckBox createCheckBox(String title,
                                   String tooltip,
                                   boolean isSelected,
                                   EventHandler<ActionEvent> action) {
      // This forwards to the base method with the panel-wide enabled flag, so each check box is
      // already disabled at creation when the full version is off.
      return createCheckBox(title, tooltip, isSelected, enabled, action);
   }
}
