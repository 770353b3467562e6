package uk.co.mivotor.utils.ui;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.text.Font;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

/**
 * Utility class to help with the org.controlsfx.glyphfont.FontAwesome font.
 */
public class FontAwesomeUtils {
    private static final Logger logger = LogManager.getLogger(FontAwesomeUtils.class);

    /**
     * Point sizes passed to Glyph.size. NORMAL is a non-integer value.
     */
    public static enum Size {
        SMALL(14),
        NORMAL(18.62),
        BIG(28),
        BIGGER(42),
        BIGGEST(56);

        private final double mSize;

        private Size(double size) {
            mSize = size;
        }

        public final double getSize() {
            return mSize;
        }
    }

    private FontAwesomeUtils() {
    }

    /**
     * Register a bundled version of the FontAwesome font.
     */
    public static void registerUsingLocalResource() {
        // The same stream is read twice: first by FontAwesome, then by Font.loadFont. The second
        // read starts wherever the first one stopped. A missing resource gives a null stream.
        try (final InputStream stream = FontAwesomeUtils.class.getResourceAsStream("/org/controlsfx/glyphfont/fontawesome-webfont.ttf");) {
            final FontAwesome fontAwesome = new FontAwesome(stream);
            GlyphFontRegistry.register(fontAwesome);
            Font.loadFont(stream, fontAwesome.getDefaultSize());
        } catch (IOException e) {
            logger.warn("Failed to register local version of FontAwesome font" + e, e);
        }
    }

    /**
     * Denotes a creation of a font with a {@link Size#SMALL} size.
     */
    public static Glyph create(final Enum<?> icon) {
        return create(icon, Size.SMALL);
    }

    /**
     * @param icon - the glyph enum constant
     * @param size - the size
     */
    public static Glyph create(final Enum<?> icon, Size size) {
        // Requires a font registered under the name "FontAwesome", for example by
        // registerUsingLocalResource.
        return GlyphFontRegistry.font("FontAwesome").create(icon).size(size.getSize());
    }
}
