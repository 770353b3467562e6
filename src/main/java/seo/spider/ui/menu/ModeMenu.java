package seo.spider.ui.menu;

import java.util.EnumMap;
import java.util.Map;

import javafx.scene.control.Menu;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Window;

import seo.spider.ui.ActivityState;
import seo.spider.ui.ModeSelector;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.TableActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;

/**
 * Mode menu: one radio item per crawl mode. Choosing one switches the input panel and is
 * remembered in the preferences; the mode stored there is shown when the menu is built.
 */
public class ModeMenu implements TableActions {

    private final Menu menu;
    private final UiPreferences history;
    private final ModeSelector modeSelector;
    /**
     * EnumMap keeps exactly one item per mode, in declaration order.
     */
    private final Map<SpiderMode, RadioMenuItem> items = new EnumMap<>(SpiderMode.class);
    /**
     * Set only by selectMode; the constructor sets it to the stored mode.
     */
    private SpiderMode currentMode;

    public ModeMenu(Window window, UiPreferences history, ModeSelector modeSelector, UIStateCoordinator coordinator) {
        this.history = history;
        this.modeSelector = modeSelector;
        menu = new Menu(UiStrings.menuModeTitle());
        menu.setId("mode_menu");

        // One toggle group, so selecting an item deselects all the others.
        ToggleGroup group = new ToggleGroup();
        for (SpiderMode mode : SpiderMode.values()) {
            RadioMenuItem item = new RadioMenuItem(mode.getLocalizedName());
            item.setId(JavaFxIds.fromUserFacingString(mode.getLocalizedName()));
            item.setToggleGroup(group);
            // Only a click fires this; selectMode sets the item without switching again.
            item.setOnAction(event -> changeMode(mode));
            items.put(mode, item);
            menu.getItems().add(item);
        }

        // The stored mode's panel is shown straight away, so a panel is current from the start.
        SpiderMode mode = history.getMode();
        // This also writes the same mode back to history.
        selectMode(mode);
        showPanel(mode);
    }

    public Menu getModeMenu() {
        return menu;
    }

    public SpiderMode getCurrentMode() {
        return currentMode;
    }

    /**
     * Shows the given mode as chosen, without switching panels.
     */
    public void selectMode(SpiderMode mode) {
        // Stored as well, so the choice is remembered in the preferences.
        currentMode = mode;
        history.setMode(mode);
        // mode must not be null: there is no item for it.
        items.get(mode).setSelected(true);
    }

    @Override
    public void setActivity(SpiderActivity spiderActivity) {
        // The mode can't change while the spider is busy.
        setItemsDisabled(true);
    }

    @Override
    public void showTree() {
        setItemsDisabled(false);
    }

    @Override
    public void showList() {
        setItemsDisabled(false);
    }

    /**
     * A menu has no rows to refresh.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void setSortOrder(ActivityState sortOrder) {
    }

    private void changeMode(SpiderMode mode) {
        UserEventLogger.logUserClick("Mode->" + mode.getPropertyName());
        selectMode(mode);
        showPanel(mode);
    }

    /**
     * LIST and SERP have their own panels; every other mode gets the spider panel.
     */
    private void showPanel(SpiderMode mode) {
        switch (mode) {
            case LIST:
                modeSelector.showListMode();
                break;
            case SERP:
                modeSelector.showUploadMode();
                break;
            default:
                modeSelector.showSpiderMode();
        }
    }

    private void setItemsDisabled(boolean disabled) {
        items.values().forEach(item -> item.setDisable(disabled));
    }
}
