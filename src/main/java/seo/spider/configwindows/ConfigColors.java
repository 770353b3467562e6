/*
 * Shared JavaFX colour constants: a green built from a web hex string, and the standard red.
 */
package seo.spider.configwindows;

import javafx.scene.paint.Color;

public class ConfigColors {
    public static final Color GREEN = Color.web("#6DB644");
    public static final Color RED = Color.RED;
}
