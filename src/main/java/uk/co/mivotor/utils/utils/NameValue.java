/*
 * Immutable name and value pair that is compared on both fields, where either field may be null.
 */
package uk.co.mivotor.utils.utils;

import java.util.Objects;

public class NameValue {
	private final String name;
	private final String value;


	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}


	public String getName() {
		return name;
	}


	public String getValue() {
		return value;
	}


	@Override
	public int hashCode() {
		// Always throws, so putting a NameValue into a HashMap or HashSet fails, while equals
		// works on its own.
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else if (obj instanceof NameValue) {
			NameValue nv = (NameValue) obj;
			result = Objects.equals(name, nv.name) && Objects.equals(value, nv.value);
		}
		return result;
	}


	@Override
	public String toString() {
		return "NameValue [mName=" + name + ", mValue=" + value + "]";
	}

}
