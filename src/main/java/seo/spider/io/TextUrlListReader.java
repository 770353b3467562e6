/*
 * Reads a text file one line at a time through a reader from createBOMSkipReader and trims each
 * line, returning null at end of file.
 */
package seo.spider.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import uk.co.mivotor.utils.io.CharsetDetectingFileReaderFactory;

public class TextUrlListReader {

    private int lineCount;
    private BufferedReader reader;

    public TextUrlListReader(final File file) throws IOException {
        lineCount = 0;

        reader = CharsetDetectingFileReaderFactory.createBOMSkipReader(new FileInputStream(file));
    }

    public String nextLine() throws IOException {
        String s = null;
        // lineCount rises on every call, including the call that reaches end of file.
        ++lineCount;
        // Only the line is trimmed, so a line with nothing but spaces comes back as an empty
        // string.
        s = reader.readLine();
        if (s != null) {
            s = s.trim();
        }
        return s;
    }

    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }
}
