package seo.spider.serps;

import org.apache.commons.lang3.SystemUtils;

public class SerpLayoutFactory {
	// Font size for title is 18pt for the default view and 16pt for
	// narrow and wide
	//
	// Font sizes for desc and hyperlink are 13pt for the default view
	// and 14pt for narrow and wide
	private static final int[][][] PLATFORM_ROWS = {
			{ { 568, 549, 940 }, // MAC
					{ 487, 272, 759 }, // MAC
					{ 496, 272, 759 } }, // MAC
			{ { 568, 549, 930 }, // WINDOWS
					{ 475, 272, 755 }, // WINDOWS
					{ 485, 272, 753 } }, // WINDOWS
			{ { 568, 549, 930 }, // LINUX
					{ 475, 272, 755 }, // LINUX
					{ 485, 272, 753 } }, };

	public static SerpTableBuilder createDefaultLayout() {
		return new DefaultSerpFormatter(
				new FontSpec(platformRow()[0][0], SERPHelpers.getArialFontName(), 18),
				new FontSpec(platformRow()[0][1], SERPHelpers.getArialFontName(), 13),
				new FontSpec(platformRow()[0][2], SERPHelpers.getArialFontName(), 13));
	}

	/**
	 * Compact uses row 2 and wide uses row 1, the reverse of the order their factory methods
	 * appear in.
	 */
	public static SerpTableBuilder createCompactLayout() {
		return new DefaultSerpFormatter(
				new FontSpec(platformRow()[2][0], SERPHelpers.getArialFontName(), 16),
				new FontSpec(platformRow()[2][1], SERPHelpers.getArialFontName(), 14),
				new FontSpec(platformRow()[2][2], SERPHelpers.getArialFontName(), 14));
	}

	public static SerpTableBuilder createWideLayout() {
		return new DefaultSerpFormatter(
				new FontSpec(platformRow()[1][0], SERPHelpers.getArialFontName(), 16),
				new FontSpec(platformRow()[1][1], SERPHelpers.getArialFontName(), 14),
				new FontSpec(platformRow()[1][2], SERPHelpers.getArialFontName(), 14));
	}

	private static int[][] platformRow() {
		if (SystemUtils.IS_OS_MAC) {
			return PLATFORM_ROWS[0];
		} else if (SystemUtils.IS_OS_WINDOWS) {
			return PLATFORM_ROWS[1];
		} else if (SystemUtils.IS_OS_LINUX) {
			return PLATFORM_ROWS[2];
		} 
		// Any OS other than Mac, Windows or Linux uses the Windows widths.
		return PLATFORM_ROWS[1]; // default to windows
	}
}
