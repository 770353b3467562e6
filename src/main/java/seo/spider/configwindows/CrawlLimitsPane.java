/*
 * Builds the crawl-limits settings panel as six rows of controls that write straight into the
 * crawl configuration as the user edits them. Four rows pair a checkbox with a spinner: the
 * checkbox stores the on/off flag and enables or disables its spinner, and the spinner stores the
 * limit value. The other two rows are plain spinner rows built by the base class. Each paired
 * spinner starts disabled unless both the pane is enabled and its limit flag is already set, so
 * the opening state matches what the checkbox handlers would produce.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.Pane;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.strings.UiStrings;

public class CrawlLimitsPane extends AbstractSettingsPanel {
   public CrawlLimitsPane(SpiderConfig config)
   {
      super(config);
   }

   /**
    * The root argument is not used. Rows come back in display order: crawl total, crawl depth,
    * folder depth, query strings, URI length, then redirects.
    */
   @Override
   List<Node> createControls(Pane root)
   {
      return Arrays.asList(
         createRoot(),
         buildDepthLimitRow(),
         buildFolderDepthRow(),
         buildQueryStringRow(),
         buildLengthLimitRow(),
         buildRedirectLimitRow()
      );
   }

   private Pane createRoot()
   {
      // The minimum is 1 here but 0 for the depth, folder and query string spinners, so a total
      // limit of zero cannot be entered. With the total flag off, the spinner starts disabled even
      // in an enabled pane.
      Spinner<Integer> crawlTotalField = createSpinner(crawlConfig.getSearchTotalLimit(), 1, Integer.MAX_VALUE,
         enabled && crawlConfig.isLimitSearchTotal(),
         (observable, oldValue, newValue) -> crawlConfig.setSearchTotalLimit(newValue));
      crawlTotalField.setId("limit_crawl_total_int_field");

      CheckBox crawlTotalCheckBox = createCheckBox(
         UiStrings.spiderLimitsCrawlTotal(),
         "Limits the number of URIs in the crawl to the configured value",
         crawlConfig.isLimitSearchTotal(),
         event -> {
            // Keeps the spinner's enabled state in step with the checkbox. Only the flag is
            // written, so the stored limit survives switching the limit off and is used again when
            // it is switched back on.
            crawlTotalField.setDisable(!isSelected2(event));
            crawlConfig.setLimitSearchTotal(isSelected2(event));
         });

      return createRow(crawlTotalCheckBox, crawlTotalField);
   }

   private Pane buildDepthLimitRow()
   {
      Spinner<Integer> pathDepthSpinner = createSpinner(crawlConfig.getSearchDepthLimit(), 0, Integer.MAX_VALUE,
         enabled && crawlConfig.isLimitSearchDepth(),
         (observable, oldValue, newValue) -> crawlConfig.setSearchDepthLimit(newValue));
      // A fixed id lets this spinner be found by id lookup. Each spinner in this pane gets a
      // distinct one.
      pathDepthSpinner.setId("limit_crawl_depth_int_field");

      CheckBox pathDepthCheckbox = createCheckBox(
         UiStrings.spiderLimitsCrawlDepth(),
         "Excludes from the crawl any URI with a crawl depth greater than the configured value",
         crawlConfig.isLimitSearchDepth(),
         event -> {
            pathDepthSpinner.setDisable(!isSelected2(event));
            crawlConfig.setLimitSearchDepth((isSelected2(event)));
         });

      return createRow(pathDepthCheckbox, pathDepthSpinner);
   }

   private Pane buildLengthLimitRow()
   {
      // The URI length spinner is bounded to 0 through 2000, and its listener stores the new value
      // as an int.
      return createSpinnerRow(
         UiStrings.spiderLimitsMaxUriLengthToCrawl(),
         crawlConfig.getMaxURLLength(),
         0, 2000,
         "Excludes from the crawl any URIs longer than the configured length",
         (observable, oldValue, newValue) -> crawlConfig.setMaxURLLength(newValue.intValue()));
   }

   private Pane buildRedirectLimitRow()
   {
      // The redirect count is bounded to 1 through 20, so following zero redirects cannot be
      // chosen here.
      return createSpinnerRow(
         UiStrings.spiderLimitsMaxRedirectsToFollow(),
         crawlConfig.getMaxRedirects(),
         1, 20,
         "This option provides the ability to control the number of redirects the SEO Spider will follow.",
         (observable, oldValue, newValue) -> crawlConfig.setMaxRedirects(newValue.intValue()));
   }

   private Pane buildFolderDepthRow()
   {
      // Same pattern as the depth row. The folder depth spinner is live only when the pane and the
      // folder depth flag are both on.
      Spinner<Integer> folderDepthSpinner = createSpinner(crawlConfig.getMaxFolderDepth(), 0, Integer.MAX_VALUE,
         enabled && crawlConfig.isLimitMaxFolderDepth(),
         (observable, oldValue, newValue) -> crawlConfig.setMaxFolderDepth(newValue.intValue()));
      folderDepthSpinner.setId("limit_folder_depth_int_field");

      CheckBox folderDepthCheckbox = createCheckBox(
         UiStrings.spiderLimitsFolderDepth(),
         "Excludes from the crawl any URIs containing more than the configured number of folders",
         crawlConfig.isLimitMaxFolderDepth(),
         event -> {
            folderDepthSpinner.setDisable(!isSelected2(event));
            crawlConfig.setLimitMaxFolderDepth((isSelected2(event)));
         });

      return createRow(folderDepthCheckbox, folderDepthSpinner);
   }

   private Pane buildQueryStringRow()
   {
      Spinner<Integer> queryStringSpinner = createSpinner(crawlConfig.getMaxNumQueryStrings(), 0, Integer.MAX_VALUE,
         enabled && crawlConfig.isLimitMaxNumQueryStrings(),
         (observable, oldValue, newValue) -> crawlConfig.setMaxNumQueryStrings(newValue.intValue()));
      queryStringSpinner.setId("limit_query_string_amount_int_field");

      CheckBox queryStringCheckbox = createCheckBox(
         UiStrings.spiderLimitsLimitQueryStrings(),
         "Excludes from the crawl any URIs containing more than the configured number of query strings",
         crawlConfig.isLimitMaxNumQueryStrings(),
         event -> {
            queryStringSpinner.setDisable(!isSelected2(event));
            crawlConfig.setLimitMaxNumQueryStrings((isSelected2(event)));
         });

      return createRow(queryStringCheckbox, queryStringSpinner);
   }

   /**
    * Passes the pane-level enabled flag, so every checkbox is disabled when the pane is. A
    * disabled checkbox cannot fire its handler, so its spinner also stays disabled.
    */
   private CheckBox createCheckBox(String label, String tooltip, boolean defaultValue, EventHandler<ActionEvent> changeListener)
   {
      return createCheckBox(label, tooltip, defaultValue, enabled, changeListener);
   }

   /**
    * This enabled parameter shadows the field. Callers pass the combined pane-and-flag value, and
    * the two string arguments of the base overload get empty strings.
    */
   private Spinner<Integer> createSpinner(int defaultValue, int min, int max, boolean enabled, ChangeListener<Integer> listener)
   {
      return createSpinner("", defaultValue, min, max, enabled, "", listener);
   }
}
