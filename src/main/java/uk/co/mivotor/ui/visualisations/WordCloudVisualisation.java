/*
 * Opens a word-cloud window for one WordCloudType on top of BaseVisualisation, keeping its
 * settings in a WordCloudConfiguration. show either opens or focuses the window, or, for body text
 * without stored HTML, builds an instance and sets an error message on its placeholder.
 * generateData hands the crawl data to WordCloudBuilder. Each control row writes its change into
 * the configuration and pushes it to the web controller, and also carries a lambda that reloads
 * the control from a given configuration.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;

import org.controlsfx.control.RangeSlider;
import org.controlsfx.control.SegmentedButton;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.IntegerTextField;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class WordCloudVisualisation extends BaseVisualisation<WordCloudConfiguration>
{
	/**
	 * Selects the word source passed to WordCloudBuilder and the heading and info text used in the
	 * help HTML.
	 */
	private final WordCloudType type;

	/**
	 * Kept as fields so the colour-mode buttons can enable or disable them. They are assigned when
	 * their rows are built, which happens before any button can be clicked.
	 */
	private ColorPicker userColourPicker;
	private ComboBox<WordCloudColourScheme> colourSchemeBox;

	protected WordCloudVisualisation(Window parent, WordCloudType type, String title, ResultsManager results)
	{
		// Passes the page resource and WordCloudConfiguration::new as the configuration factory to
		// the base class.
		super(parent, title, "/visualisations/word_cloud/vis.html", results, WordCloudConfiguration::new);
		this.type = type;
	}

	public static void show(Window parent, WordCloudType type, String name, ResultsManager results)
	{
		String title = type + " - " + name;
		Supplier<WordCloudVisualisation> content = () -> new WordCloudVisualisation(parent, type, title, results);

		// Body-text clouds need stored HTML. Without it, the instance is created but not passed to
		// openNodeOrFocus, and its placeholder label gets the message instead.
		boolean isBodyTextAndHtmlStoreIsNotEnabled = type == WordCloudType.BODY_TEXT && !isHtmlStoreEnabled(results.getConfig());
		if (isBodyTextAndHtmlStoreIsNotEnabled)
		{
			WordCloudVisualisation vis = content.get();
			String errorMessage = "You need to set 'Store HTML'\noption in Configuration";
			vis.placeholder.getLabel().setText(errorMessage);
		}
		else
		{
			openNodeOrFocus(title, name, content::get);
		}
	}

	private static boolean isHtmlStoreEnabled(SpiderConfig config)
	{
		// HTML counts as stored when a render-mode crawl keeps rendered HTML, or when original
		// HTML is kept in any mode.
		boolean isRenderingCrawl = config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER && config.getCrawlConfig().isStoreRenderedHtml();
		boolean isHtmlStored = config.getCrawlConfig().isStoreOriginalHtml();
		return isRenderingCrawl || isHtmlStored;
	}

	@Override
	protected String getDefaultNode()
	{
		return null;
	}

	@Override
	protected void clearData()
	{
	}

	@Override
	protected void generateData(SpiderURLList list, String s, RateLimitedMessageForwarder<Progress> rateLimitedMessageForwarder, WasCancelledChecker wasCancelledChecker, Consumer<CrawlMapResult> consumer)
	{
		// Builds the cloud from the string parameter, crawl data and type, then emits at most
		// getMaxWords() results to the consumer using the storage cache.
		WordCloudBuilder builder = new WordCloudBuilder(s, crawlData, type);
		builder.emit(consumer, crawlData.getStorageCache(), getConfig().getMaxWords());
	}

	@Override
	protected String getHtmlContent()
	{
		// The help resource is a format string: its two %s slots receive the title, for example
		// the type followed by " Word Cloud", and the type's info HTML.
		return String.format(
				readResource("/visualisations/help/wordCloudVisHelp.html"),
				type + " Word Cloud",
				type.getInfoHtml()
		);
	}

	@Override
	protected List<ControlGroup<WordCloudConfiguration>> createConfigSections()
	{
		// List order is the on-screen order, with empty sections placed between groups of related
		// rows.
		List<ControlGroup<WordCloudConfiguration>> sections = new ArrayList<>();
		WordCloudConfiguration config = getConfig();

		sections.add(createMaxWordsRow(config));
		sections.add(createEmptySection());

		sections.add(createFontSection(config));
		sections.add(createFontSizeRangeRow(config));
		sections.add(createFontScaleRow(config));
		sections.add(createEmptySection());

		sections.add(createAngleCountRow(config));
		sections.add(createAngleRangeRow(config));
		sections.add(createEmptySection());

		sections.add(createColourModeRow(config));
		sections.add(createColourSchemeRow(config));
		sections.add(createUserColourRow(config));
		sections.add(createFadeOutRow(config));
		sections.add(createEmptySection());

		sections.add(createBackgroundColourRow(config));
		sections.add(createEmptySection());

		return sections;
	}

	private ControlGroup<WordCloudConfiguration> createMaxWordsRow(WordCloudConfiguration config)
	{
		// Accepts 1 to 1000. Unlike the other controls, a change reruns startGeneration, because
		// the word count changes the generated data and not just its drawing.
		IntegerTextField field = new IntegerTextField(1, 1000, config::getMaxWords);
		field.setOnAction(() ->
		{
			int maxWords = field.getValue();
			UserEventLogger.logUserClick("maxWords " + maxWords);
			config.setMaxWords(maxWords);
			startGeneration();
		});

		return new ControlGroup<>(
				Arrays.asList(new Label("Max number of words"), field.getNode()),
				c -> field.setValue(c.getMaxWords())
		);
	}

	@SuppressWarnings("unchecked")
	private ControlGroup<WordCloudConfiguration> createAngleCountRow(WordCloudConfiguration config)
	{
		// Spinner from 1 to 500 in steps of 1. Every value change is stored and sent to the web
		// controller at once, with no explicit redraw call.
		Spinner<Integer> angleCount = new Spinner<>(1, 500, config.getAngleCount(), 1);
		SpinnerUtils.makeIntegerEditable(angleCount);
		angleCount.valueProperty().addListener((observable, oldValue, newValue) ->
		{
			UserEventLogger.logUserClick("angle count " + newValue.intValue());
			config.setAngleCount(newValue.intValue());
			webController.setAngleCount(newValue);
		});

		return new ControlGroup<>(
				Arrays.asList(new Label("Angle Count"), angleCount),
				vis -> angleCount.getValueFactory().setValue(vis.getAngleCount())
		);
	}

	private ControlGroup<WordCloudConfiguration> createAngleRangeRow(WordCloudConfiguration config)
	{
		// Runs from -90 to 90 degrees, with labelled ticks every 30. Values are written only when
		// the mouse is released, then the view is redrawn; the int casts truncate, so 44.7 becomes
		// 44.
		RangeSlider angleRange = new RangeSlider(-90, 90, config.getAngleFrom(), config.getAngleTo());
		angleRange.setBlockIncrement(10);
		angleRange.setShowTickMarks(true);
		angleRange.setShowTickLabels(true);
		angleRange.setMajorTickUnit(30);
		angleRange.setOnMouseReleased((e) ->
		{
			UserEventLogger.logUserClick("angle range " + angleRange.getLowValue() + " - " + angleRange.getHighValue());

			config.setAngleFrom((int) angleRange.getLowValue());
			config.setAngleTo((int) angleRange.getHighValue());

			webController.setAngleFrom((int) angleRange.getLowValue());
			webController.setAngleTo((int) angleRange.getHighValue());
			webController.redraw();
		});

		return new ControlGroup<>(
				Arrays.asList(new Label("Angle Range"), angleRange),
				c ->
				{
					angleRange.setLowValue(c.getAngleFrom());
					angleRange.setHighValue(c.getAngleTo());
				}
		);
	}

	private ControlGroup<WordCloudConfiguration> createFontSizeRangeRow(WordCloudConfiguration config)
	{
		// Font sizes run from 1 to 300. As with the angle range, both ends are stored, sent and
		// redrawn together on mouse release.
		RangeSlider range = new RangeSlider(1, 300, config.getFontSizeMin(), config.getFontSizeMax());
		range.setBlockIncrement(1);
		range.setOnMouseReleased((e) ->
		{
			UserEventLogger.logUserClick("fontSize range " + range.getLowValue() + " - " + range.getHighValue());
			config.setFontSizeMin((int) range.getLowValue());
			config.setFontSizeMax((int) range.getHighValue());

			webController.setFontSizeMin((int) range.getLowValue());
			webController.setFontSizeMax((int) range.getHighValue());
			webController.redraw();
		});

		return new ControlGroup<>(
				Arrays.asList(new Label("Font Size Range"), range),
				c ->
				{
					range.setLowValue(c.getFontSizeMin());
					range.setHighValue(c.getFontSizeMax());
				}
		);
	}

	private ControlGroup<WordCloudConfiguration> createFontScaleRow(WordCloudConfiguration config)
	{
		// Offers every WordCloudFontScale value and starts on the configured one.
		DropDown<WordCloudFontScale> fontScaleBox = new DropDown<>(Arrays.asList(WordCloudFontScale.values()));
		fontScaleBox.setSelectedItem(config.getFontScale());
		fontScaleBox.setOnAction((scale) ->
		{
			UserEventLogger.logUserClick("font scale " + scale);
			config.setFontScale(scale);
			webController.setFontScale(scale);
		});

		return new ControlGroup<>(
				Arrays.asList(new Label("Font Scale"), fontScaleBox.getNode()),
				c -> fontScaleBox.setSelectedItem(c.getFontScale())
		);
	}

	private ControlGroup<WordCloudConfiguration> createFadeOutRow(WordCloudConfiguration config)
	{
		// Ranges from 0 to 1. It is stored as a float in the configuration but sent to the web
		// controller as a double.
		Slider fadeOut = new Slider(0, 1, config.getFadeOut());
		fadeOut.valueProperty().addListener((observable, oldValue, value) ->
		{
			UserEventLogger.logUserClick("fadeOut " + fadeOut.getValue());
			config.setFadeOut((float) fadeOut.getValue());
			webController.setFadeOut(fadeOut.getValue());
		});

		return new ControlGroup<>(
				Arrays.asList(new Label("Fade Out"), fadeOut),
				c -> fadeOut.setValue(c.getFadeOut())
		);
	}

	private ControlGroup<WordCloudConfiguration> createBackgroundColourRow(WordCloudConfiguration config)
	{
		// createColorPicker wires the configuration setter, its getter and the web controller
		// setter to one picker.
		ColorPicker backgroundColourPicker = createColorPicker(
				config::setBackgroundColour,
				config::getBackgroundColour,
				webController::setBackgroundColour
		);

		return new ControlGroup<>(
				Arrays.asList(new Label("Background Colour"), backgroundColourPicker),
				c -> backgroundColourPicker.setValue(ColorUtils.colorFromRgbInt(c.getBackgroundColour()))
		);
	}

	private ControlGroup<WordCloudConfiguration> createUserColourRow(WordCloudConfiguration config)
	{
		userColourPicker = createColorPicker(
				config::setUserColour,
				config::getUserColour,
				webController::setUserColour
		);
		// Starts disabled in colour-scheme mode. The colour-mode buttons keep this control and the
		// scheme box mutually exclusive.
		userColourPicker.setDisable(config.getColourMode() == WordCloudColourMode.COLOUR_SCHEME);
		return new ControlGroup<>(
				Arrays.asList(new Label("User Colour"), userColourPicker),
				c -> userColourPicker.setValue(ColorUtils.colorFromRgbInt(c.getUserColour()))
		);
	}

	private ControlGroup<WordCloudConfiguration> createColourSchemeRow(WordCloudConfiguration config)
	{
		colourSchemeBox = new ComboBox<>();
		colourSchemeBox.getItems().addAll(WordCloudColourScheme.values());
		colourSchemeBox.getSelectionModel().select(config.getColourScheme());
		colourSchemeBox.setOnAction((e) ->
		{
			UserEventLogger.logUserClick("colour scheme " + colourSchemeBox.getValue());
			config.setColourScheme(colourSchemeBox.getValue());
			webController.setColourScheme(colourSchemeBox.getValue());
		});
		// Uses the same cell factory for the closed button as for the list, so the selected scheme
		// looks the same as its list entry.
		colourSchemeBox.setCellFactory(c -> new ColourSchemeListCell(this));
		colourSchemeBox.setButtonCell(colourSchemeBox.getCellFactory().call(null));
		// Starts disabled in user-colour mode, the opposite condition to the user colour picker.
		colourSchemeBox.setDisable(config.getColourMode() == WordCloudColourMode.USER_COLOUR);
		return new ControlGroup<>(
				Arrays.asList(new Label("Colour Scheme"), colourSchemeBox),
				c -> colourSchemeBox.getSelectionModel().select(c.getColourScheme())
		);
	}

	private ControlGroup<WordCloudConfiguration> createColourModeRow(WordCloudConfiguration config)
	{
		ToggleButton colourScheme = createColourModeButton(config, WordCloudColourMode.COLOUR_SCHEME);
		ToggleButton userColour = createColourModeButton(config, WordCloudColourMode.USER_COLOUR);

		SegmentedButton colourModeSwitch = new SegmentedButton(colourScheme, userColour);
		colourModeSwitch.getButtons().get(0).setSelected(true);
		return new ControlGroup<>(
				Arrays.asList(new Label("Colour Mode"), colourModeSwitch),
				c -> colourScheme.setSelected(c.getColourMode() == WordCloudColourMode.COLOUR_SCHEME)
		);
	}

	private ToggleButton createColourModeButton(WordCloudConfiguration config, WordCloudColourMode mode)
	{
		ToggleButton button = new ToggleButton(mode.mLocalisedName);
		button.setSelected(config.getColourMode() == mode);
		// On click, stores the mode, enables only the control that mode uses, and tells the web
		// controller.
		button.setOnAction((e) ->
		{
			UserEventLogger.logUserClick("colour mode " + mode);
			config.setColourMode(mode);
			userColourPicker.setDisable(mode == WordCloudColourMode.COLOUR_SCHEME);
			colourSchemeBox.setDisable(mode == WordCloudColourMode.USER_COLOUR);
			webController.setColourMode(mode);
		});
		return button;
	}
}
