/*
 * Builds BufferedReaders whose charset ICU4J's CharsetDetector chooses from the bytes themselves.
 * createReader opens a file directly, while createBOMSkipReader first passes a caller's stream
 * through UnicodeBOMInputStream and calls skipBOM before detection starts.
 */
package uk.co.mivotor.utils.io;

import com.ibm.icu.text.CharsetDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CharsetDetectingFileReaderFactory {

	private CharsetDetectingFileReaderFactory() {

	}

	public static BufferedReader createBOMSkipReader(InputStream is) throws IOException {
		UnicodeBOMInputStream skipBOMStream = new UnicodeBOMInputStream(is);
		skipBOMStream.skipBOM();
		CharsetDetector detector = new CharsetDetector();
		// The buffering wrapper supplies the mark and reset support the detector uses to sample
		// bytes and rewind; null means no declared charset is offered as a hint.
		BufferedReader reader = new BufferedReader(
				detector.getReader(new BufferedInputStream(skipBOMStream), null));
		return reader;
	}

	public static BufferedReader createReader(File file) throws IOException {
		CharsetDetector detector = new CharsetDetector();
		BufferedReader reader = new BufferedReader(detector
				.getReader(new BufferedInputStream(new FileInputStream(file)), null));
		return reader;
	}

}
