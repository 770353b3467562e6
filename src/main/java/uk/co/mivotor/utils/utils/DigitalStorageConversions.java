package uk.co.mivotor.utils.utils;

/**
 * A class for convenience functions dealing with conversions of data in
 * digital storage units
 */
public class DigitalStorageConversions {
	private static final String[] sizeUnitLabels = new String[]{"B", "KB", "MB", "GB", "TB"};

	private DigitalStorageConversions() { }

	public static String getDisplaySize(long sizeInBytes) {
		final String result;
		if (sizeInBytes == 0) {
			result = "0 B";
		} else {
			// Base-1024 exponent, e.g. 1536 gives 1 and "1.5 KB". Negative sizes give NaN and
			// 1024^5 bytes or more overflow the labels, both failing at the array index.
			final int digitGroups = (int) (Math.log(sizeInBytes) / Math.log(1024));
			final String unit = sizeUnitLabels[digitGroups];
			// Uses the default locale, so the decimal separator can differ.
			result = String.format("%.1f %s", sizeInBytes / Math.pow(1024, digitGroups), unit);
		}
		return result;
	}

	/**
	 * Convert a value with a specified unit type into another unit type
	 */
	public static double convert(double value, Unit from, Unit to) {
		// For example, 2 GB to MB is 2 * 1073741824 / 1048576 = 2048.
		return value * from.mFactor / to.mFactor;
	}

	public static long toBytes(double val, Unit from) {
		// The cast truncates toward zero, so 1.5 KB gives 1536 bytes and fractions of a byte are
		// lost.
		return (long) convert(val, from, Unit.BYTES);
	}

	public enum Unit implements Translatable {
		BYTES(1L),
		KB(1024L),
		MB(1024L * 1024L),
		GB(1024L * 1024L * 1024L),
		TB(1024L * 1024L * 1024L * 1024L),
		;

		// The factor of this unit in bytes
		private final long mFactor;

		Unit(long factor) {
			mFactor = factor;
		}

		@Override
		public final String getLocalizedName() {
			return name();
		}
	}
}
