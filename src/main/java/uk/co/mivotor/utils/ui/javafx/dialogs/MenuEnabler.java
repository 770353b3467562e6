package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javafx.scene.control.MenuBar;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXHelpers;

/*
 * Managing means through which the menus are disabled and re-enabled. It's complicated by
 * the fact that we likely at times have two dialogs open and the menu is disabled by both.
 * Simple call and a counter to manage this...
 */
public class MenuEnabler {

	/**
	 * Number of currently open dialogs holding the menus disabled; menus come back only when it
	 * returns to zero.
	 */
	private static int disableCount = 0;
	private static Set<String> ignoredMenus = new HashSet<>();

	private MenuEnabler() {
		// Nothing to do
	}

	/**
	 * Calls must be paired, false then true, per dialog. A null owner is ignored entirely, so it
	 * never changes the count.
	 */
	public static void setEnabled(Window owner, boolean enabled) {
		// Nothing to do without an owner window
		if (owner == null) {
			return;
		}

		// Caller must ensure that calls come in evenly (i.e. that there aren't
		// more true calls than false)
		disableCount += enabled ? -1 : 1;
		// Only checked when assertions are enabled; otherwise an unmatched enable lets the count
		// go negative and the menus stay disabled.
		assert disableCount >= 0 : "Can't have a negative count here";

		// Owner must be a Stage; the nodes are found by scene ids and skipped if absent.
		MenuBar mb = (MenuBar) JavaFXHelpers.getSceneNode((Stage) owner, "menubar");
		if (mb != null) {
			mb.getMenus().stream()
					.filter(menu -> {
						if (ignoredMenus.contains(menu.getText())) {
							return false;
						} else {
							return true;
						}
					})
					.forEach(menu -> menu.setDisable(disableCount != 0));
		}

		ToolBar toolBar = (ToolBar) JavaFXHelpers.getSceneNode((Stage) owner, "main_toolbar");
		if (toolBar != null) {
			toolBar.setDisable(disableCount != 0);
		}

		if (disableCount == 0) {
			// Focus goes back to the main window only once the last dialog has closed.
			owner.requestFocus();
		}
	}

	/**
	 * Excludes the menus with the given texts from being enabled and disabled.
	 */
	public static void ignore(String... text) {
		// Matched on menu text, so a menu whose label changes stops being ignored.
		ignoredMenus.addAll(Arrays.asList(text));
	}

}
