/*
 * Pairs each device preset with a label that UiStrings supplies only when asked and a fixed width
 * and height. getDimension hands these out as a fresh AWT Dimension on every call.
 */
package seo.spider.config;

import java.awt.Dimension;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Preset window sizes for rendering pages, by device.
 */
public enum RenderWindowSize implements Translatable {
    /**
     * Width comes first, then height, so this is 1024 by 768; the phone and tablet presets are
     * taller than they are wide.
     */
    GOOGLEBOT_DESKTOP(UiStrings::renderWindowSizeGooglebotDesktop, 1024, 768),
    GOOGLEBOT_MOBILE(UiStrings::renderWindowSizeGooglebotMobile, 411, 731),
    OLD_IPHONE(UiStrings::renderWindowSizeOldIphone, 320, 480),
    LOW_END_WINDOWS_PHONE(UiStrings::renderWindowSizeLowEndWindowsPhone, 480, 800),
    IPHONE(UiStrings::renderWindowSizeIphone, 375, 667),
    HIGH_END_WINDOWS_PHONE(UiStrings::renderWindowSizeHighEndWindowsPhone, 768, 1280),
    IPAD(UiStrings::renderWindowSizeIpad, 768, 1024),
    TABLET(UiStrings::renderWindowSizeTablet, 800, 1280),
    NETBOOK(UiStrings::renderWindowSizeNetbook, 1024, 600),
    ULTRABOOK(UiStrings::renderWindowSizeUltrabook, 1366, 768),
    SMALL_DESKTOP(UiStrings::renderWindowSizeSmallDesktop, 1280, 1024),
    LARGE_DESKTOP(UiStrings::renderWindowSizeLargeDesktop, 1920, 1080);

    /**
     * A Supplier, not a String, so UiStrings is asked for the text on each getLocalizedName call
     * and not when the enum loads.
     */
    private final Supplier<String> mName;
    private final int mWidth;
    private final int mHeight;

    RenderWindowSize(Supplier<String> name, int width, int height) {
        mName = name;
        mWidth = width;
        mHeight = height;
    }

    /**
     * A new Dimension each call, so callers may change it freely.
     */
    public Dimension getDimension() {
        return new Dimension(mWidth, mHeight);
    }

    @Override
    public String getLocalizedName() {
        // Calls the supplier again each time instead of caching its text.
        return mName.get();
    }
}
