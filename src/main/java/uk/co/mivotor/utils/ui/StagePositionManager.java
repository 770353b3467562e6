/*
 * Restores and records the position, size and maximised state of one stage. loadWindowState
 * applies saved bounds, or the primary screen's bounds when the saved ones would not fit on any
 * screen, and saveWindowState passes the current values to setters supplied by the caller.
 */
package uk.co.mivotor.utils.ui;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

public class StagePositionManager {
    private static final Logger logger = LogManager.getLogger(StagePositionManager.class);

    private final Stage stage;

    public StagePositionManager(Stage stage) {
        this.stage = stage;
    }

    public void loadWindowState(Rectangle2D windowBounds, boolean isMaximized, Rectangle2D primaryScreenBounds) {
        // The saved maximised flag is ignored on macOS, so the stage is never maximised there on
        // load.
        boolean reallyMaximized = isMaximized && !SystemUtils.IS_OS_MAC_OSX;

        // Requires the bounds to fit entirely within one screen; a window that straddles two
        // monitors or lies partly off-screen fails the check and is reset to primaryScreenBounds.
        boolean fitsCompletelyOnAScreen = Screen.getScreens().stream().anyMatch(s -> s.getBounds().contains(windowBounds));
        Rectangle2D loadWindowBounds = fitsCompletelyOnAScreen ? windowBounds : primaryScreenBounds;

        logger.info("Main window set to " + loadWindowBounds.getWidth() + "x" + loadWindowBounds.getHeight() + " at (" + loadWindowBounds.getMinX() + "," + loadWindowBounds.getMinY() + ") maximised:" + reallyMaximized + ", fitsCompletelyOnAScreen:" + fitsCompletelyOnAScreen);

        stage.setX(loadWindowBounds.getMinX());
        stage.setY(loadWindowBounds.getMinY());
        stage.setWidth(loadWindowBounds.getWidth());
        stage.setHeight(loadWindowBounds.getHeight());

        if (reallyMaximized) {
            // Maximising is deferred with runLater so that it happens after the bounds above have
            // been applied.
            Platform.runLater(() -> stage.setMaximized(true));
        }
    }

    /**
     * Pass the stage's bounds (unless full screen on macOS) and its maximised
     * state to the given consumers.
     */
    public void saveWindowState(Consumer<Rectangle2D> setWindowBounds, Consumer<Boolean> setIsMaximized) {
        // The cast selects the log4j Supplier overload, so the message is formatted only when
        // debug logging is enabled.
        logger.debug((Supplier<Object>) () -> String.format("Saving window state: (%f, %f) @ (%f,%f) maximised:%b, fullscreen:%b, iconified: %b",
                stage.getWidth(), stage.getHeight(), stage.getX(), stage.getY(),
                stage.isMaximized(), stage.isFullScreen(), stage.isIconified()));

        // On macOS in full screen the bounds are not passed on, so the consumer keeps the last
        // windowed bounds; the maximised flag is passed on in every case.
        if (!SystemUtils.IS_OS_MAC_OSX || !stage.isFullScreen()) {
            setWindowBounds.accept(new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight()));
        }

        setIsMaximized.accept(stage.isMaximized());
    }
}
