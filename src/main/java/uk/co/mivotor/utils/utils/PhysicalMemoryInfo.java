/*
 * Reads the machine's total physical memory from the platform management bean and returns it
 * converted from bytes to gigabytes.
 */
package uk.co.mivotor.utils.utils;

import java.lang.management.ManagementFactory;

public class PhysicalMemoryInfo {

	private PhysicalMemoryInfo() {}

	/**
	 * Total physical memory of the machine, in GB (1024^3 bytes).
	 */
	public static double getPhysicalMemoryGB() {
		// The cast is needed because getTotalMemorySize is declared only on the com.sun.management
		// subtype of the bean.
		final com.sun.management.OperatingSystemMXBean os =
				(com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		return DigitalStorageConversions.convert(os.getTotalMemorySize(), DigitalStorageConversions.Unit.BYTES,
				DigitalStorageConversions.Unit.GB);
	}
}
