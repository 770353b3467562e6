/*
 * Shows a fixed-size dialog for choosing the crawl storage mode and, in DB mode, the database
 * directory. Each change is written straight into the StorageConfig of the supplied SpiderConfig.
 * The mode menu, built from every CrawlerStorageMode value, goes through setStorageMode. The
 * directory field, Browse and Reset feed saveDirectory or clear the setting, and saveDirectory
 * stores a path only if validateDatabaseDirectory accepts it. After each change the field is
 * revalidated, directory controls are shown only in DB mode, and a restart note appears when the
 * mode or directory differs from the starting point. Code-driven text updates go through
 * setDirectoryTextSilently so they skip the edit listener.
 */
package seo.spider.configwindows;

import java.io.File;
import java.util.Arrays;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.text.TextFlow;
import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.StorageConfig;
import seo.spider.util.AppDataLocations;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.components.StatusIndication;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public class StorageModeDialog {
	
	private static final Logger LOGGER = LogManager.getLogger(StorageModeDialog.class);
	
	private final Region content;
	private final TextFlow restartNote = TextFlowUtils
			.createFromHtml("Please <b>restart</b> for these changes to take effect.");
	
	private final TextFlow modeDescription = TextFlowUtils.createFromHtml("Select how you would like crawl data to be stored.\n\n<b>" + CrawlerStorageMode.MEMORY.getLocalizedName() +
			"</b>\nAll crawl data is stored in memory (RAM).\n\n<b>" + CrawlerStorageMode.DB.getLocalizedName() +
			"</b>\nIncreases the number of URLs that can be crawled for a given memory setting. " +
			"An internal solid state drive (SSD) is recommended for this option. We strongly recommend against using a network drive.");
	private final GridPane grid = createGrid();

	private final SpiderConfig spiderConfig;
	/**
	 * The mode in effect when the dialog opened; isModeChanged compares against it to decide
	 * whether the restart note shows.
	 */
	private final CrawlerStorageMode originalMode;
	private final Window owner;
	
	private final Label directoryLabel = new Label("Directory");
	private final TextField directoryField = createDirectoryField();
	private final Button browseButton = createBrowseButton();
	private final Button resetButton = createResetButton();
	private final StatusIndication directoryStatus = StatusIndication.createValidStatusIndication();


	private StorageModeDialog(SpiderConfig spiderConfig, CrawlerStorageMode originalMode, Window owner) {
		this.spiderConfig = spiderConfig;
		this.originalMode = originalMode;
		this.owner = owner;
		// All field initializers, including grid, the controls and directoryListener, run before
		// this body, so buildRoot can use every one of them.
		this.content = buildRoot();
	}
	
	public static void showDialog(Window parent, SpiderConfig spiderConfig, CrawlerStorageMode originalMode) {
		StorageModeDialog dialog = new StorageModeDialog(spiderConfig, originalMode, parent);
		InfoDialog.show(parent, "Storage Mode", dialog.getContent(), DialogHelpers.Resizable.FALSE);
	}
	
	private Node getContent() {
		return content;
	}

	private Region buildRoot() {
		Region root = layoutControls();
		BorderPane bp = new BorderPane(root);
		bp.setPadding(new Insets(10));
		return bp;
	}
	
	private TextField createDirectoryField() {
		TextField result = new TextField();
		result.setPrefWidth(400);
		return result;
	}
	
	private Button createBrowseButton() {
		final Button result = new Button("Browse...");
		result.setOnAction(e -> onBrowseClicked());
		return result;
	}
	
	private Button createResetButton() {
		final Button result = new Button("Reset");
		result.setOnAction(e -> onResetClicked());
		return result;
	}
	
	private Region layoutControls() {
		grid.add(new Label("Mode"), 0, 0);
		// The menu spans columns 1 and 2, which hold the field and the status icon. Column 1 is
		// the one createGrid lets grow.
		grid.add(createModeMenu(), 1, 0, 2, 1);
		grid.add(directoryLabel, 0, 1);
		grid.add(directoryField, 1, 1);
		grid.add(directoryStatus.getComponent(), 2, 1);
		grid.add(browseButton, 3, 1);
		grid.add(resetButton, 4, 1);
		BorderPane bp = new BorderPane(grid);
		modeDescription.setPadding(new Insets(0, 0, 25, 0));
		restartNote.setPadding(new Insets(20, 0, 0, 0));
		modeDescription.setPrefWidth(400);
		bp.setTop(modeDescription);
		bp.setBottom(restartNote);
		// Loads the field, sets initial validity and visibility, and through
		// setDirectoryTextSilently attaches the directory listener for the first time.
		refreshAll();
		return bp;
	}
	
	/**
	 * Runs on every text change, so each keystroke is validated and saved if valid. refreshState
	 * is used instead of refreshAll so the field is not reloaded while the user types.
	 */
	private void onDirectoryEdited() {
		saveDirectory(directoryField.getText());
		refreshState();
	}
	
	private void onBrowseClicked() {
		// Browse stays disabled while the modal chooser is showing, and is re-enabled whether or
		// not a directory was picked.
		browseButton.setDisable(true);
		UserEventLogger.logUserClick("to update the database directory, displaying directory chooser");
		final DirectoryChooser chooser = new DirectoryChooser();
		FileChooserUtils.setInitialDirectory(chooser, directoryField.getText());
		File result = chooser.showDialog(owner);
		if (result != null) {
			// The text is set silently and saved explicitly, so saveDirectory runs once instead of
			// also through the listener.
			setDirectoryTextSilently(result.toString());
			saveDirectory(result.toString());
		} else {
			LOGGER.info("Database directory file chooser cancelled");
		}
		browseButton.setDisable(false);
		refreshState();
	}
	
	private void onResetClicked() {
		resetButton.setDisable(true);
		// refreshAll then reloads the field from config. When no directory is stored, it falls
		// back to the default data root.
		spiderConfig.getStorageConfig().clearDatabaseDirectory();
		resetButton.setDisable(false);
		refreshAll();
	}
	
	private void saveDirectory(String newDirectory) {
		// A rejected path leaves the stored directory unchanged and only logs a warning. The field
		// keeps the typed text, and validateDirectory marks it invalid.
		BooleanWithReason validity = StorageConfig.validateDatabaseDirectory(newDirectory);
		if (validity.getBoolean()) {
			LOGGER.info("Database directory saved as " + newDirectory);
			spiderConfig.getStorageConfig().setDatabaseDirectory(newDirectory);
		} else {
			LOGGER.warn("Datbase directory setting of " + newDirectory + " ignored, reason: " + validity.getReason());
		}
	}

	/**
	 * Only the second column grows and fills the width. Columns 3 and 4 (Browse, Reset) have no
	 * constraints.
	 */
	private static GridPane createGrid() {
		final ColumnConstraints constr = new ColumnConstraints();
		final ColumnConstraints constr2 = new ColumnConstraints();
		constr2.setFillWidth(true);
		constr2.setHgrow(Priority.ALWAYS);
		final ColumnConstraints constr3 = new ColumnConstraints();
		final GridPane pane = new GridPane();
		pane.getColumnConstraints().addAll(constr, constr2, constr3);
		pane.setHgap(10);
		pane.setVgap(10);
		return pane;
	}
	
	private Node createModeMenu() {
		// The button label starts as the current mode. The item handlers below update it, since
		// selecting a radio item does not change the button text.
		final MenuButton button = new MenuButton(spiderConfig.getStorageConfig().getMode().getLocalizedName());		
		final ToggleGroup group = new ToggleGroup();
		for (final CrawlerStorageMode mode : CrawlerStorageMode.values()) {
			final RadioMenuItem item = new RadioMenuItem(mode.getLocalizedName());
			item.setToggleGroup(group);			
			item.setOnAction(e -> {
				button.setText(mode.getLocalizedName());
				setStorageMode(mode);
			});			
			if (mode == spiderConfig.getStorageConfig().getMode()) {
				item.setSelected(true);
			}
			button.getItems().add(item);
		}
		return button;		
	}

	private void setStorageMode(CrawlerStorageMode mode) {
		// Logging and the config write happen only on a real change, but refreshAll always runs so
		// visibility and the restart note stay current.
		if (mode != spiderConfig.getStorageConfig().getMode()) {
			UserEventLogger.logUserClick("User selected storage mode: " + mode);
			spiderConfig.getStorageConfig().setMode(mode);
		}
		refreshAll();
	}


	private boolean isModeChanged() {
		return spiderConfig.getStorageConfig().getMode() != originalMode;
	}


	/**
	 * One listener instance is kept in a field so the exact same object can be removed and added
	 * again around code-driven updates.
	 */
	private final InvalidationListener directoryListener = o -> onDirectoryEdited();

	private void addDirectoryListener() {
		directoryField.textProperty().addListener(directoryListener);
	}


	private void removeDirectoryListener() {
		directoryField.textProperty().removeListener(directoryListener);
	}

	/**
	 * Compares the field text, not the saved setting, with the current database path. A typed path
	 * that failed validation and was not saved still counts as changed and shows the restart note.
	 */
	private boolean isDirectoryChanged() {
		return !directoryField.getText().equals(AppDataLocations.getDatabasePath());
	}

	private void refreshState() {
		// revalidate and update visibility without reloading directoryField from config
		validateDirectory();
		refreshVisibility();
	}

	private void refreshAll() {
		// reload everything
		loadDirectoryFromConfig();
		validateDirectory();
		refreshVisibility();
	}

	private void refreshVisibility() {
		updateControlVisibility();
		updateRestartNoteVisibility();
	}

	private void loadDirectoryFromConfig() {
		// Without a stored directory the field shows the default data root.
		if (spiderConfig.getStorageConfig().hasDatabaseDirectory()) {
			setDirectoryTextSilently(spiderConfig.getStorageConfig().getDatabaseDirectory());
		} else {
			setDirectoryTextSilently(AppDataLocations.getDefaultDataRoot());
		}
	}

	private void setDirectoryTextSilently(String text) {
		removeDirectoryListener();
		directoryField.setText(text);
		addDirectoryListener();
	}

	private void validateDirectory() {
		final BooleanWithReason validationResult = StorageConfig.validateDatabaseDirectory(directoryField.getText());
		if (!validationResult.getBoolean()) {
			directoryStatus.setInvalid(validationResult.getReason());
		} else {
			directoryStatus.setValid();
		}
	}

	private void updateControlVisibility() {
		final boolean dbSelected = spiderConfig.getStorageConfig().getMode().equals(CrawlerStorageMode.DB);

		final Node[] dbControls = new Node[] {
				directoryLabel, directoryField, browseButton, resetButton,
				directoryStatus.getComponent()
		};

		// setVisible alone keeps the hidden controls' layout space, so switching to memory mode
		// leaves an empty row.
		Arrays.asList(dbControls).forEach(c -> c.setVisible(dbSelected));
	}

	private void updateRestartNoteVisibility() {
		// For example, switching from memory to DB and back to memory clears isModeChanged, so the
		// note hides unless the directory also differs.
		final boolean visible = isModeChanged() || isDirectoryChanged();
		restartNote.setVisible(visible);
	}
}
