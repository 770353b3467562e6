package uk.co.mivotor.utils.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of UTF-8 text. The hex has no leading zeros, so it can be shorter than the digest's
 * full width; callers that need the full width pad it.
 */
public class HashWrapper {

	public String getMD5Hash(final String text) {
		return hash("MD5", text);
	}

	public String getSHA1Hash(final String text) {
		return hash("SHA-1", text);
	}

	private static String hash(final String algorithm, final String text) {
		try {
			final MessageDigest digest = MessageDigest.getInstance(algorithm);
			// Signum 1 reads the digest as positive, so a set top bit gives no minus sign.
			// Example: an MD5 digest starting with byte 0x0f gives 31 hex digits, not 32.
			return new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
		} catch (NoSuchAlgorithmException e) {
			// Every JDK is required to provide MD5 and SHA-1.
			throw new IllegalStateException(e);
		}
	}
}
