/*
 * Builds an opencsv reader over an already open stream. It picks comma or tab by sampling the
 * start of the file through a second, separate reader.
 */
package uk.co.mivotor.utils.gridfilereader;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.CharsetDetectingFileReaderFactory;

public class CSVReaderFactory {

    private static final Logger logger = LogManager.getLogger(CSVReaderFactory.class);

    private CSVReaderFactory() { }

    /**
     * The stream supplies the data and the file is reopened only to pick the separator, so both
     * must hold the same content.
     */
    public static CSVReader create(InputStream in, File file) throws IOException {
        Reader reader = CharsetDetectingFileReaderFactory.createBOMSkipReader(in);
        return new CSVReader(reader, detectSeparator(file));
    }

    private static char detectSeparator(File file) throws IOException {
        char separator = ',';
        try (BufferedReader reader = CharsetDetectingFileReaderFactory.createReader(file)) {
            int count = 0;
            int tabCount = 0;
            int commaCount = 0;
            int maxLinesToScan = 100;

            String line;
            // Scanning stops at end of file, at the first empty line, or after 100 lines. Each
            // line counts once per separator, however often that separator appears in it.
            while ((line = reader.readLine()) != null && !line.isEmpty() && count++ < maxLinesToScan) {
                if (line.contains("\t")) {
                    tabCount++;
                }
                if (line.contains(",")) {
                    commaCount++;
                }
            }

            // Tab wins only with strictly more lines: 3 tab lines against 1 comma line gives tab,
            // and a tie gives comma.
            if (commaCount < tabCount) {
                separator = '\t';
            }
        }
        logger.info("CSV separator for file " + file.getName() + " is " + (separator == ',' ? "comma" : "tab"));

        return separator;
    }
}
