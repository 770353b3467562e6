/*
 * Builds platform-dependent keyboard shortcuts. Copy, paste, select all, open and save share one
 * modifier chosen by shortcutModifier, while window close uses its own per-platform pair. Each
 * getter returns a new combination on every call.
 */
package uk.co.mivotor.utils.ui;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.apache.commons.lang3.SystemUtils;

/**
 * Class with static methods and properties that represent key combinations.
 *
 */
public class KeyCombinations {
    private KeyCombinations() {
    }

    public static KeyCodeCombination getCopy() {
        return new KeyCodeCombination(KeyCode.C, shortcutModifier());
    }

    public static KeyCodeCombination getPaste() {
        return new KeyCodeCombination(KeyCode.V, shortcutModifier());
    }

    public static KeyCodeCombination getSelectAll() {
        return new KeyCodeCombination(KeyCode.A, shortcutModifier());
    }

    public static KeyCodeCombination getOpen() {
        return new KeyCodeCombination(KeyCode.O, shortcutModifier());
    }

    public static KeyCodeCombination getSave() {
        return new KeyCodeCombination(KeyCode.S, shortcutModifier());
    }

    public static KeyCodeCombination getWindowClose() {
        // macOS closes a window with Meta+W; on every other platform this returns Alt+F4.
        if (SystemUtils.IS_OS_MAC) {
            return new KeyCodeCombination(KeyCode.W, KeyCombination.META_DOWN);
        }

        return new KeyCodeCombination(KeyCode.F4, KeyCombination.ALT_DOWN);
    }

    private static KeyCombination.Modifier shortcutModifier() {
        if (SystemUtils.IS_OS_MAC) {
            return macShortcutModifier();
        }

        // Every non-Mac platform uses Control as the shortcut modifier.
        return KeyCombination.CONTROL_DOWN;
    }

    // On a Mac the modifier is META_DOWN, unless running in headless mode,
    // in which case SHORTCUT_DOWN is used
    private static KeyCombination.Modifier macShortcutModifier() {
        // Boolean.getBoolean returns true only when the system property named headless is set to
        // "true", ignoring case; if it is unset or has any other value, META_DOWN is chosen.
        if (Boolean.getBoolean("headless")) {
            return KeyCombination.SHORTCUT_DOWN;
        }

        return KeyCombination.META_DOWN;
    }
}
