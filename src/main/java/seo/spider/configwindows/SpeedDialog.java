/*
 * Builds the crawl speed dialog: a thread count spinner, a rate limit check box and a maximum URI
 * per second spinner, each writing its value straight into the crawl or performance config. The
 * editable flag comes from whether the full version is enabled; when it is false, every control is
 * disabled and a notice is placed at the top. The rate spinner is enabled only while the check box
 * is selected and editing is allowed, which updateRateSpinnerState works out once after building
 * and again on each toggle.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderPerformanceConfig;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

public class SpeedDialog {

	private SpiderCrawlConfig spiderConfig;
	private SpiderPerformanceConfig performanceConfig;
	private boolean editable = false;
	
	private Spinner<Integer> threadsSpinner;
	private CheckBox rateLimitCheckBox;
	private Spinner<Double> maxUriPerSecondSpinner;
	
	private SpeedDialog(SpiderConfig config) {
		spiderConfig  = config.getCrawlConfig();
		performanceConfig = config.getPersistableState().mPerformanceConfig;
		editable = config.isFullVersionEnabled();
	}
	
	public static void showDialog(Window parent, SpiderConfig config) {
		SpeedDialog dialog = new SpeedDialog(config);
		InfoDialog.show(parent, "Spider Speed Configuration", dialog.createContent(), 
				DialogHelpers.Resizable.FALSE);
	}
	
	private final Node createContent() {
		BorderPane content = new BorderPane();

		if (!editable) {
			content.setTop(new Text(UiStrings.configurationLicencedUsersOnly()));
		}
		
		GridPane layout = new GridPane();
		layout.setVgap(10);

		content.setCenter(layout);

		addThreadControls(layout);
		addRateLimitControls(layout);

		// Runs after both add methods, because it reads the check box and spinner they create; it
		// overrides the spinner's earlier setDisable(!editable).
		updateRateSpinnerState();
		
		return content;
	}
	
	private void addRateLimitControls(GridPane layout) {
		rateLimitCheckBox = new CheckBox("Limit URI/s");
		rateLimitCheckBox.setSelected(performanceConfig.isRateLimitEnabled());
		rateLimitCheckBox.selectedProperty().addListener((InvalidationListener)o -> {
			performanceConfig.setRateLimitEnabled(rateLimitCheckBox.isSelected());
			updateRateSpinnerState();
		});
		rateLimitCheckBox.setDisable(!editable);
		
		layout.add(rateLimitCheckBox, 0, 1);
		
		// The range is 0.1 to 10,000,000 in steps of 0.1, starting at the saved rate.
		maxUriPerSecondSpinner = new Spinner<>(0.10d, 10000000.0d, performanceConfig.getMaxUriPerSecond(), 0.1d);
		SpinnerUtils.makeDoubleEditable(maxUriPerSecondSpinner);
		maxUriPerSecondSpinner.setDisable(!editable);
		maxUriPerSecondSpinner.valueProperty().addListener((InvalidationListener)o -> {
			performanceConfig.setMaxUriPerSecond(maxUriPerSecondSpinner.getValue());
		});
		
		layout.add(new Text("Max URI/s  "), 0, 2);
		layout.add(maxUriPerSecondSpinner, 1, 2);
	}

	private void addThreadControls(GridPane layout) {
		// Allows one to 200 threads in steps of 1, starting at the saved maximum.
		threadsSpinner = new Spinner<>(1, 200, spiderConfig.getMaxThreads(), 1);
		SpinnerUtils.makeIntegerEditable(threadsSpinner);
		threadsSpinner.setDisable(!editable);
		threadsSpinner.valueProperty().addListener((InvalidationListener)o -> {
			spiderConfig.setMaxThreads(threadsSpinner.getValue());
		});
		
		layout.add(new Text("Max Threads"), 0, 0);
		layout.add(threadsSpinner, 1, 0);
	}
	
	private void updateRateSpinnerState() {
		// Example: editable with the box clear gives false, so the spinner is disabled; a ticked
		// box without the full version also gives false.
		boolean rateEnabled = (rateLimitCheckBox.isSelected() && editable);
		
		maxUriPerSecondSpinner.setDisable(!rateEnabled);
	}
	
}
