/*
 * Keeps the main window's bounds and maximised flag, and the first divider of four split panes, in
 * UiPreferences. restoreLayout loads the window state from the stored values against the primary
 * screen, then applies any stored divider positions in a later task on the JavaFX thread.
 * saveLayout reads the window state and the current dividers back into the same settings. The two
 * methods share no state beyond the panes and the settings object.
 */
package seo.spider.ui;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.SplitPane;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import uk.co.mivotor.utils.ui.StagePositionManager;
import uk.co.mivotor.utils.ui.javafx.util.ScreenUtils;

/**
 * Restores and saves the window state and the split pane divider positions.
 */
public class SplitPaneLayoutStore {

  private static final Logger logger = LogManager.getLogger(SplitPaneLayoutStore.class.getName());

  private final SplitPane masterDetailPane;
  private final SplitPane overviewPane;
  private final SplitPane overviewGraphPane;
  private final SplitPane overviewSiteStructurePane;
  private final UiPreferences layoutSettings;
  private final StagePositionManager windowStateManager;

  public SplitPaneLayoutStore(
      final Stage stage,
      final SplitPane masterDetailPane,
      final SplitPane overviewPane,
      final SplitPane overviewGraphPane,
      final SplitPane overviewSiteStructurePane,
      final UiPreferences layoutSettings) {
    this.masterDetailPane = masterDetailPane;
    this.overviewPane = overviewPane;
    this.overviewGraphPane = overviewGraphPane;
    this.overviewSiteStructurePane = overviewSiteStructurePane;
    this.layoutSettings = layoutSettings;
    // Created from the stage; it does the actual loading and saving of the window's position, size
    // and maximised state.
    this.windowStateManager = new StagePositionManager(stage);
  }

  public void restoreLayout() {
    // Load stage size
    final Rectangle2D primaryScreenBounds = ScreenUtils.getPrimaryVisualBounds();
    this.windowStateManager.loadWindowState(
        layoutSettings.getStageBounds(primaryScreenBounds),
        layoutSettings.isStageMaximised(),
        primaryScreenBounds);

    // Load split pane positions
    final Optional<Double> masterDetailPos = this.layoutSettings.getMasterDetailPos();
    final Optional<Double> overviewPos = this.layoutSettings.getOverviewPos();
    final Optional<Double> overviewGraphPos = this.layoutSettings.getOverviewGraphPos();
    final Optional<Double> overviewSiteStructurePos = this.layoutSettings
        .getOverviewSiteStructurePos();
    // The Supplier cast selects log4j's lazy overload, so the message is built only when debug
    // logging is enabled.
    logger.debug((Supplier<Object>) () -> "Restoring masterDetailPos:" + masterDetailPos
        + ", overviewPos:" + overviewPos
        + ", overviewGraphPos:" + overviewGraphPos
        + ", overviewSiteStructurePos:" + overviewSiteStructurePos);

    // Divider positions are applied in a later task on the JavaFX application thread, after the
    // window state above has been loaded.
    Platform.runLater(
        () -> {
          // Only divider 0 is restored; any further dividers keep their own positions.
          masterDetailPos.ifPresent(
              (Consumer<Double>) pos -> this.masterDetailPane.setDividerPosition(0, pos));
          overviewPos.ifPresent(
              (Consumer<Double>) pos -> this.overviewPane.setDividerPosition(0, pos));
          overviewGraphPos.ifPresent(
              (Consumer<Double>) pos -> this.overviewGraphPane.setDividerPosition(0, pos));
          overviewSiteStructurePos.ifPresent(
              (Consumer<Double>) pos -> this.overviewSiteStructurePane.setDividerPosition(0, pos));
        });
  }

  public void saveLayout() {
    // Save stage size
    this.windowStateManager.saveWindowState(
        bounds -> saveWindowBounds(bounds),
        maximised -> this.layoutSettings.setStageMaximised(maximised.booleanValue()));

    // Save split pane positions
    final double masterDetailPos = this.masterDetailPane.getDividerPositions()[0];
    final double overviewPos = this.overviewPane.getDividerPositions()[0];
    final double overviewGraphPos = this.overviewGraphPane.getDividerPositions()[0];
    final double overviewSiteStructurePos = this.overviewSiteStructurePane.getDividerPositions()[0];

    logger.debug((Supplier<Object>) () -> "Saving masterDetailPos:" + masterDetailPos
        + ", overviewPos:" + overviewPos
        + ", overviewGraphPos:" + overviewGraphPos
        + ", overviewSiteStructurePos:" + overviewSiteStructurePos);

    // All four positions are written on every save, so the next restoreLayout sees exactly these
    // fractions.
    this.layoutSettings.setMasterDetailPos(masterDetailPos);
    this.layoutSettings.setOverviewPos(overviewPos);
    this.layoutSettings.setOverviewGraphPos(overviewGraphPos);
    this.layoutSettings.setOverviewSiteStructurePos(overviewSiteStructurePos);
  }

  private void saveWindowBounds(final Rectangle2D bounds) {
    this.layoutSettings.setStageBounds(bounds);
  }

}
