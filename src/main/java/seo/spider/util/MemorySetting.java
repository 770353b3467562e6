package seo.spider.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Objects;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.DigitalStorageConversions.Unit;
import uk.co.mivotor.utils.utils.SystemInfo;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Represents a chosen memory setting, generally used as a persisted config type.
 * 
 * <p>This is made harder by the existence of the "Custom" and "Default" values.
 */
public class MemorySetting implements Translatable {
	/**
	 * Name-only sentinel with value 0 in MB, so isEquivalentTo matches it against any real 0 MB
	 * setting, but equals does not because the names differ.
	 */
	public static final MemorySetting CUSTOM = new MemorySetting("Custom");
	public static final MemorySetting DEFAULT;
	static {
		MemorySetting defaultValue;
		// Picks 2 GB on a 64-bit JRE and 1024 MB otherwise. The name is fixed rather than built
		// from the unit, so equals keeps it apart from a plain 2 GB setting.
		if (SystemInfo.is64BitJRE()) defaultValue = new MemorySetting(2, Unit.GB, "2 GB (Default)");
		else defaultValue = new MemorySetting(1024, Unit.MB, "1024 MB (Default)");

		DEFAULT = defaultValue;
	}

	/**
	 * Two-way map, so the same table turns a unit into its persisted suffix and a suffix back into
	 * its unit. Only MB and GB can be persisted.
	 */
	private static final BiMap<Unit, String> UNIT_SUFFIXES = HashBiMap.create();

	static {
		UNIT_SUFFIXES.put(Unit.MB, "m");
		UNIT_SUFFIXES.put(Unit.GB, "g");
	}

	private final int value;
	private final Unit unit;
	/** Name that will be displayed to the end user. */
	private final String userFacingName;

	public MemorySetting(final int value, final Unit unit) {
		this.value = value;
		this.unit = unit;
		// Display name is built from the value and the unit's localized name, for example "4" plus
		// the GB name.
		userFacingName = this.value + " " + this.unit.getLocalizedName();
	}

	/**
	 * Constructor for re-instating memory settings from persisted config.
	 * 
	 * @param unitSuffix "m" or "g".
	 * @throws IllegalArgumentException if {@code unitSuffix} is invalid.
	 */
	public MemorySetting(final int value, final String unitSuffix) {
		this.value = value;
		// Lookup is case-sensitive, so "M" or "G" is rejected.
		this.unit = UNIT_SUFFIXES.inverse().get(unitSuffix);
		if (unit == null) throw new IllegalArgumentException("Invalid value for unit: " + unitSuffix);

		userFacingName = this.value + " " + this.unit.getLocalizedName();
	}

	/**
	 * Constructor for special MemorySetting values that are identified only by their name.
	 */
	private MemorySetting(final String userFacingName) {
		value = 0;
		unit = Unit.MB;	//	This does not matter. Used just to populate the constant.
		this.userFacingName = userFacingName;
	}

	private MemorySetting(final int value, final Unit unit, final String userFacingName) {
		this.value = value;
		this.unit = unit;
		this.userFacingName = userFacingName;
	}

	/** {@inheritDoc} */
	@Override
	public String getLocalizedName() {
		return userFacingName;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @param newUnit the unit to which to convert.
	 * @return The converted memory setting.
	 */
	public MemorySetting convertTo(final Unit newUnit) {
		// The result is truncated toward zero by the int cast, so 1536 MB converted to GB gives 1
		// GB.
		final double value = DigitalStorageConversions.convert(this.value, unit, newUnit);
		return new MemorySetting((int) value, newUnit);
	}

	public Unit getUnit() {
		return unit;
	}

	/**
	 * @return A suffixed string for persisted config storage that can be supplied back to {@link #MemorySetting(int, String)}.
	 */
	public String toSuffixedString() {
		// Gives for example "2g" or "1024m". A unit with no suffix in the map would give "null"
		// here.
		return value + UNIT_SUFFIXES.get(unit);
	}

	/**
	 * Compares only the amount and the unit, ignoring the display name, so DEFAULT counts as the
	 * same as a plain 2 GB. This is the comparison to use when checking which memory the user
	 * actually chose.
	 */
	public boolean isEquivalentTo(final MemorySetting other) {
		if (this == other) return true;

		return value == other.value
			&& unit == other.unit;
	}

	@Override
	public int hashCode() {
		// Throws on every call, so this type must not be used as a hash key or put in a hash set.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (this == o) result = true;
		else if (o instanceof MemorySetting) {
			final MemorySetting other = (MemorySetting) o;
			// The display name is part of equality, so the special named values stay apart from
			// plain settings with the same size.
			result = value == other.value
				&& unit == other.unit
				&& Objects.equals(userFacingName, other.userFacingName);
		}

		return result;
	}

	@Override
	public String toString() {
		return "MemorySetting [mValue="
			+ value
			+ ", mUnit="
			+ unit
			+ ", mUserFacingName="
			+ userFacingName
			+ "]";
	}
}
