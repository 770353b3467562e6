/*
 * Holds a fixed palette of JavaFX colours and converts between AWT colours, JavaFX colours, packed
 * 24-bit RGB ints and CSS rgb() strings; setBackgroundColor applies a colour to a pane as a plain
 * fill.
 */
package uk.co.mivotor.utils.ui;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class ColorUtils {
    public static final Color LIGHT_BLUE = Color.web("#abb7d8"); // #abb7d8
    public static final Color MID_BLUE = Color.web("#6d7bba"); // #6d7bba
    public static final Color DARK_BLUE = Color.web("#2a55b5"); // #2a55b5

    public static final Color LIGHT_GREEN = Color.web("#dcf9c2"); // #dcf9c2
    public static final Color MID_GREEN = Color.web("#bbdd5e"); // #bbdd5e
    public static final Color DARK_GREEN = Color.web("#73b72b"); // #73b72b
    /**
     * Alias of DARK_GREEN, so both names always give the same colour.
     */
    public static final Color SF_GREEN = DARK_GREEN;

    public static final Color LIGHT_YELLOW = Color.web("#ffeb99"); // #ffeb99
    public static final Color MID_YELLOW = Color.web("#fed365"); // #fed365
    public static final Color DARK_YELLOW = Color.web("#fcbb31"); // #fcbb31

    public static final Color LIGHT_RED = Color.web("#ff8d8d"); // #ff8d8d
    public static final Color MID_RED = Color.web("#ea5454"); // #ea5454
    public static final Color DARK_RED = Color.web("#c92d2d"); // #c92d2d
    public static final Color DEEP_RED = Color.web("#7c1414"); // #7c1414

    public static final Color LIGHT_GREY = Color.web("#dbdbdb"); // #dbdbdb
    public static final Color MID_GREY = Color.web("#848484"); // #848484
    public static final Color DARK_GREY = Color.web("#2d2d2d"); // #2d2d2d

    private ColorUtils() {
    }

    public static String colorToCssString(java.awt.Color color) {
        return "rgb(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ")";
    }

    public static String colorToCssString(Color color) {
        // Channels are scaled from 0.0–1.0 to 0–255 and truncated rather than rounded, so a red of
        // 0.5 gives 127; opacity is dropped.
        return "rgb("
                + (int) (color.getRed() * 255.0) + ", "
                + (int) (color.getGreen() * 255.0) + ", "
                + (int) (color.getBlue() * 255.0)
                + ")";
    }

    public static Color colorFromRgbInt(int colorInt) {
        // Each channel is shifted down and masked to one byte, so 0x123456 gives r=18, g=52, b=86,
        // and any bits above the low 24, such as alpha, are ignored.
        int r = (colorInt >> 16) & 0xff;
        int g = (colorInt >> 8) & 0xff;
        int b = colorInt & 0xff;

        return Color.rgb(r, g, b);
    }

    public static String rgbIntToCssString(int colorInt) {
        return colorToCssString(colorFromRgbInt(colorInt));
    }

    public static int rgbIntFromColor(Color color) {
        int r = (int) (color.getRed() * 255.0);
        int g = (int) (color.getGreen() * 255.0);
        int b = (int) (color.getBlue() * 255.0);

        // Packs the truncated channels as 0xRRGGBB with no alpha, so r=18, g=52, b=86 gives
        // 0x123456.
        return (r << 16) | (g << 8) | b;
    }

    public static void setBackgroundColor(Pane pane, Color color) {
        // Empty corner radii and insets make the fill square and cover the whole pane.
        pane.setBackground(
                new Background(new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY)));
    }
}
