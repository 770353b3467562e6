/*
 * Marks an event with a file on disk that survives a restart. If the file exists at construction,
 * its UTF-8 text is kept and the file is deleted, so wasPresentAtStartup and getContents describe
 * the previous run. create writes a fresh file for the next run, and existsNow checks the disk on
 * every call.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

public class IndicationFile {
	private static final Logger logger = LogManager.getLogger(IndicationFile.class.getName());
	private final String path;
	private final boolean wasPresentAtStartup;
	private String contents;

	public IndicationFile(final String path) {
		this.path = path;
		wasPresentAtStartup = getFile().isFile();
		// Stays "" when no file exists or it can't be read.
		contents = "";
		if (wasPresentAtStartup) {
			contents = readContents();
			// A failed delete is only logged, so the old file may still make existsNow return
			// true.
			if(!SFFileUtils.delete(getFile())) {
				logger.warn("Failed to remove indication file " + this.path);
			}
		}
	}

	public boolean wasPresentAtStartup() {
		return wasPresentAtStartup;
	}

	public boolean existsNow() {
		return getFile().isFile();
	}

	public void create(final String contents) {
		// Overwrites any existing file. The contents field keeps the startup text and is not
		// changed.
		try (final PrintWriter printWriter = new PrintWriter(getFile(), StandardCharsets.UTF_8.name())) {
			printWriter.write(contents);
		} catch (final FileNotFoundException | UnsupportedEncodingException e) {
			logger.warn("Unable to create indication file" + path + " " + e.toString() + " with contents " + contents, e);
		}
	}

	public String getContents() {
		return contents;
	}

	private File getFile() {
		return new File(path);
	}

	private String readContents() {
		String input = "";
		try (final FileInputStream fistream = new FileInputStream(getFile())) {
			input = IOUtils.toString(fistream, StandardCharsets.UTF_8);
		} catch (final IOException e) {
			logger.warn("Unable to read contents of file " + path + " " + e.toString(), e);
		}
		return input;
	}
}
