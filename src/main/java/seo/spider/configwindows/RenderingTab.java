/*
 * Settings panel for the crawler mode and its rendering options: the JavaScript timeout, the
 * window size and rotation, page screenshots, and a scaled sample of the window's shape. Each
 * control writes its value into the inherited crawlConfig as soon as it changes, so there is no
 * separate save step. createControls builds the rendering section before the mode drop-down. The
 * section is visible only while the mode is RENDER. updatePreview draws into samplePane, so
 * createRoot must run before it is called. If RENDER is chosen while rendering support is
 * unavailable, the drop-down reverts to the stored mode and an error dialog is shown.
 */
package seo.spider.configwindows;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import org.controlsfx.tools.Borders;

import seo.spider.config.CrawlerMode;
import seo.spider.config.RenderWindowSize;
import seo.spider.config.SpiderConfig;
import seo.spider.spider.pagerenderer.RenderingSupport;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

public class RenderingTab extends AbstractSettingsPanel
{
	private Window window;
	private Node previewNode;
	private BorderPane samplePane;

	RenderingTab(Window window, SpiderConfig config)
	{
		super(config);
		this.window = window;
	}

	@Override
	List<Node> createControls(Pane parent)
	{
		// previewNode must be built first, because the mode drop-down's handler toggles its
		// visibility and updatePreview needs the samplePane created inside it.
		previewNode = createRoot();
		previewNode.setVisible(crawlConfig.getCrawlerMode() == CrawlerMode.RENDER);
		updatePreview();

		// Returns the mode row first, then the bordered rendering section below it.
		return Arrays.asList(createModeDropDown(), previewNode);
	}

	private Node createRoot()
	{
		GridPane rootPane = new GridPane();
		rootPane.setHgap(10);
		rootPane.setVgap(10);

		// Grid layout: row 0 holds the screenshot check box across four columns, row 1 the
		// timeout, row 2 the window size and the rotate box, and row 3 the sample.
		samplePane = addSampleArea(rootPane);

		addTimeoutRow(rootPane);
		addWindowSizeRow(rootPane);

		addScreenshotOption(rootPane);

		return Borders.wrap(rootPane).lineBorder().buildAll();
	}

	private CheckBox createJavaScriptCheckBox()
	{
		// Toggles render window rotation and redraws the sample so that it reflects the new
		// setting.
		return createCheckBox(
				UiStrings.renderWindowRotate(),
				UiStrings.renderWindowRotateTooltip(),
				crawlConfig.getRenderWindowRotate(),
				true,
				event -> {
					CheckBox checkBox = (CheckBox) event.getSource();
					crawlConfig.setRenderWindowRotate(checkBox.isSelected());
					updatePreview();
				});
	}

	private Pane createModeDropDown()
	{
		// Lists every CrawlerMode, each labelled with its localized name.
		DropDown<CrawlerMode> dropDown = new DropDown<>(Arrays.asList(CrawlerMode.values()), Translatable::getLocalizedName);
		dropDown.setTooltip(UiStrings.crawlerModeToolTip());
		// Each choice goes through changeRenderMode, which can reject RENDER and put back the
		// previous mode.
		dropDown.setOnAction((CrawlerMode mode) -> changeRenderMode(mode, dropDown));
		dropDown.setSelectedItem(crawlConfig.getCrawlerMode());
		dropDown.setId("config_spider_rendering_tab_render_mode");

		return createRow(new Label(UiStrings.crawlerModeName()), dropDown.getNode());
	}

	private void addTimeoutRow(GridPane rootPane)
	{
		// The spinner works in whole seconds while the config stores milliseconds. For example, a
		// stored value of 5000 ms shows as 5, and choosing 7 stores 7000.
		Spinner<Integer> timeOutSpinner = createTimeoutSpinner(
				UiStrings.spiderRenderingAjaxTimeout(),
				toSeconds(crawlConfig.getAjaxTimeoutMillis()),
				"This is how long, in seconds, the SEO Spider should allow JavaScript \n" +
						"to execute before considering a page loaded. Our research has \n" +
						"shown Googlebot waits about 5 seconds.",
				(observable, oldValue, newValue) -> crawlConfig.setAjaxTimeoutMillis(toMillis(newValue)));
		timeOutSpinner.setMaxWidth(Double.MAX_VALUE);
		rootPane.add(new Label(UiStrings.spiderRenderingAjaxTimeout()), 0, 1);
		rootPane.add(timeOutSpinner, 1, 1);
	}

	private void addScreenshotOption(GridPane rootPane)
	{
		CheckBox checkBox = createCheckBox(
				"Enable Rendered Page Screen Shots",
				"Tick box if you want to be able to see a screenshot of the html pages",
				crawlConfig.isAllowRenderScreenShots(),
				true,
				event -> {
					CheckBox checkBox1 = (CheckBox) event.getSource();
					crawlConfig.setAllowRenderScreenShots(checkBox1.isSelected());
				});

		// The check box spans four columns so it sits alone across the top row.
		rootPane.add(checkBox, 0, 0, 4, 1);
	}

	private void addWindowSizeRow(GridPane rootPane)
	{
		RenderWindowSize windowSize = crawlConfig.getRenderWindowSizeData();
		CheckBox jsCheckBox = createJavaScriptCheckBox();
		// Choosing a size stores it through changeWindowSize, which also redraws the sample.
		DropDown<RenderWindowSize> dropDown =
				createWindowSizeDropDown(RenderWindowSize.values(), windowSize, UiStrings.renderWindowSizeToolTip(), (RenderWindowSize windowSize1) -> changeWindowSize(windowSize1));
		rootPane.add(new Label(UiStrings.renderWindowSizeName() + ":"), 0, 2);
		rootPane.add(dropDown.getNode(), 1, 2);
		rootPane.add(jsCheckBox, 2, 2);

	}

	private BorderPane addSampleArea(GridPane rootPane)
	{
		BorderPane samplePane = new BorderPane();
		rootPane.add(new Label("Sample:"), 0, 3);
		rootPane.add(samplePane, 1, 3);
		return samplePane;
	}


	private Spinner<Integer> createTimeoutSpinner(String title, int time, String toolTipText, ChangeListener<Integer> listener)
	{
		// Limits the timeout to 1 through 60 seconds; enabled and createSpinner come from the base
		// panel.
		return createSpinner(
				title,
				time,
				1, 60,
				enabled,
				toolTipText,
				listener);

	}

	private <T extends Translatable> DropDown<T> createWindowSizeDropDown(T[] windowSizes, T selectedSize, String toolTip, Consumer<T> changeWindCallback)
	{
		return createDropDown(
				windowSizes,
				selectedSize,
				toolTip,
				enabled,
				changeWindCallback);
	}

	private void changeRenderMode(CrawlerMode newMode, DropDown<CrawlerMode> renderModeBox)
	{
		// Rejects RENDER when rendering support is missing: the drop-down is set back to the
		// stored mode and the config keeps its old value.
		if(newMode == CrawlerMode.RENDER && !RenderingSupport.isAvailable())
		{
			renderModeBox.setSelectedItem(crawlConfig.getCrawlerMode());
			showRenderUnavailable();
		}
		else
		{
		 	crawlConfig.setCrawlerMode(newMode);
		 	previewNode.setVisible(crawlConfig.getCrawlerMode() == CrawlerMode.RENDER);
		}
	}

	private void showRenderUnavailable()
	{
		// Looks up why rendering is unavailable for the embedded browser settings and passes that
		// reason text to the dialog.
		RenderErrorDialog.show(
				window,
				RenderingSupport.getUnavailableReason(settings.getEmbeddedBrowserConfig()).get().getReason());
	}

	private void changeWindowSize(RenderWindowSize windowSize1)
	{
		crawlConfig.setRenderWindowSizeData(windowSize1);
		updatePreview();
	}

	private long toMillis(long seconds)
	{
		return TimeUnit.SECONDS.toMillis(seconds);
	}

	private int toSeconds(long millis)
	{
		// Conversion truncates and then casts to int, so 5999 ms gives 5 seconds.
		return (int) TimeUnit.MILLISECONDS.toSeconds(millis);
	}

	private void updatePreview()
	{
		// Removes the previous sample before drawing a new one, so repeated updates replace it
		// rather than add to it.
		samplePane.getChildren().clear();

		// Caption such as " (1024x768)", showing the full window size and not the scaled box.
		String labelText = " (" + crawlConfig.getRenderWindowSize().width + "x" + crawlConfig.getRenderWindowSize().height + ")";

		// Scales the window size to fit a 180 by 180 box; for example, 1024x768 becomes 180x135.
		Dimension boxDimensions = fitDimension(crawlConfig.getRenderWindowSize(), new Dimension(180, 180));
		BufferedImage swingImage = new BufferedImage(boxDimensions.width, boxDimensions.height, BufferedImage.TYPE_INT_RGB);

		Graphics g = swingImage.getGraphics();

		// Gray background; the white fill below leaves a one pixel gray border.
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, boxDimensions.width, boxDimensions.height);

		int borderWidth = 1;
		g.setColor(Color.WHITE);
		// With a 180x135 box, this fills a white 178x133 rectangle starting at (1,1).
		g.fillRect(borderWidth, borderWidth, boxDimensions.width - borderWidth * 2, boxDimensions.height - borderWidth * 2);

		Image image = SwingFXUtils.toFXImage(swingImage, null);
		// StackPane centres the size caption over the drawn box.
		StackPane stackPane = new StackPane(new ImageView(image), new Label(labelText));

		samplePane.setCenter(stackPane);
	}

	/**
	 * Scales a size down to fit the box while keeping its aspect ratio, using integer division,
	 * and never enlarges it. For a portrait size of 768x1024, the first step gives 180x240; the
	 * second step sees that 240 exceeds 180 and gives 135x180. A size that already fits, such as
	 * 100x50, is returned unchanged.
	 */
	private static Dimension fitDimension(Dimension dimension, Dimension boxDimensions)
	{
		int width = dimension.width;
		int height = dimension.height;
		int maxWidth = boxDimensions.width;
		int maxHeight = boxDimensions.height;

		int newWidth = width;
		int newHeight = height;
		if(width > maxWidth)
		{
			newWidth = maxWidth;
			newHeight = newWidth * height / width;
		}
		// Runs after the width step, so sizes that are still too tall, or tall from the start, are
		// limited by height.
		if(newHeight > maxHeight)
		{
			newHeight = maxHeight;
			newWidth = newHeight * width / height;
		}
		return new Dimension(newWidth, newHeight);
	}
}
