package uk.co.mivotor.utils.io;

/**
 * This class represents Byte Order Marks (BOM); a fixed set of static instances
 * of this class are available as {@code NONE, UTF_8, UTF_16_BE, UTF_16_LE,
 * UTF_32_BE} and {@code UTF_32_LE}.
 */
public class BOM {

	/**
	 * Zero-length mark with an empty charset name; it stands for "no BOM present" rather than a
	 * real encoding.
	 */
	public static final BOM NONE = new BOM(new byte[] {}, "NONE", "");
	public static final BOM UTF_8 = new BOM(new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf }, "UTF-8", "UTF-8");
	public static final BOM UTF_16_LE = new BOM(new byte[] { (byte) 0xff, (byte) 0xfe }, "UTF-16 little-endian",
			"UTF-16LE");
	public static final BOM UTF_16_BE = new BOM(new byte[] { (byte) 0xfe, (byte) 0xff }, "UTF-16 big-endian",
			"UTF-16BE");
	/**
	 * The UTF-16LE mark is a prefix of this one, so a matcher must test this constant before
	 * UTF_16_LE or a UTF-32LE stream is misread as UTF-16LE.
	 */
	public static final BOM UTF_32_LE = new BOM(new byte[] { (byte) 0xff, (byte) 0xfe, (byte) 0x00, (byte) 0x00 },
			"UTF-32 little-endian", "");
	public static final BOM UTF_32_BE = new BOM(new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0xfe, (byte) 0xff },
			"UTF-32 big-endian", "");

	private final String description;
	private final String standardCharsetName;
	/**
	 * Package-private and shared, so code in this package must never modify it; outside callers
	 * get a copy from getBytes().
	 */
	final byte[] bytes;

	private BOM(byte[] bom, String description, String standardCharsetName) {
		// Only checked when assertions are enabled; an empty description would make toString()
		// blank.
		assert description.length() > 0 : "invalid description: empty string is not allowed";

		this.bytes = bom;
		this.description = description;
		this.standardCharsetName = standardCharsetName;
	}

	@Override
	public final String toString() {
		return description;
	}

	/**
	 * @return the standard charset name for this BOM, or an empty string if there
	 *         is none
	 */
	public String getStandardCharsetName() {
		return standardCharsetName;
	}

	/**
	 * Returns a copy of the bytes as a newly created array, so that callers
	 * cannot modify the contents of this BOM.
	 * 
	 * @return an array of bytes representing the BOM
	 */
	public final byte[] getBytes() {
		int nbytes = bytes.length;
		final byte[] bom = new byte[nbytes];
		System.arraycopy(bytes, 0, bom, 0, nbytes);
		return bom;
	}

}
