/*
 * Checks that UnicodeBOMInputStream names a leading byte order mark as one of the BOM constants.
 * It also checks that skipBOM returns a stream that starts after the mark, and that input without
 * a whole mark comes back byte for byte. Each case asks getBOM first and then drains what skipBOM
 * returned. The last test checks the same through the BOM-skipping reader from
 * CharsetDetectingFileReaderFactory.
 */
package uk.co.mivotor.utils.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class UnicodeBOMInputStreamTest {

    /**
     * Takes ints so that values above 0x7f can be written plainly; the cast keeps the low eight
     * bits, so 0xef becomes the byte -17.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] readAll(UnicodeBOMInputStream in) throws IOException {
        return in.readAllBytes();
    }

    @Test
    void findsAndSkipsTheMark() throws IOException {
        // EF BB BF is the UTF-8 mark; after skipping those three bytes only 'a' and 'b' remain.
        UnicodeBOMInputStream utf8 = new UnicodeBOMInputStream(new ByteArrayInputStream(bytes(0xef, 0xbb, 0xbf, 'a', 'b')));
        assertSame(BOM.UTF_8, utf8.getBOM());
        assertArrayEquals(bytes('a', 'b'), readAll(utf8.skipBOM()));

        // The UTF-16LE mark is a prefix of the UTF-32LE one.
        assertSame(BOM.UTF_32_LE, new UnicodeBOMInputStream(new ByteArrayInputStream(bytes(0xff, 0xfe, 0, 0, 'a', 0, 0, 0))).getBOM());
        // FF FE followed by 'a', 0 is not FF FE 00 00, so this is UTF-16LE and skipping removes
        // two bytes only.
        UnicodeBOMInputStream utf16 = new UnicodeBOMInputStream(new ByteArrayInputStream(bytes(0xff, 0xfe, 'a', 0)));
        assertSame(BOM.UTF_16_LE, utf16.getBOM());
        assertArrayEquals(bytes('a', 0), readAll(utf16.skipBOM()));
        // FE FF is the big-endian UTF-16 mark.
        assertSame(BOM.UTF_16_BE, new UnicodeBOMInputStream(new ByteArrayInputStream(bytes(0xfe, 0xff, 0, 'a'))).getBOM());
    }

    @Test
    void leavesStreamsWithoutAMarkWhole() throws IOException {
        UnicodeBOMInputStream plain = new UnicodeBOMInputStream(new ByteArrayInputStream(bytes('a', 'b', 'c', 'd', 'e')));
        // With no mark, all five bytes examined while looking for one must still come out of
        // skipBOM.
        assertSame(BOM.NONE, plain.getBOM());
        assertArrayEquals(bytes('a', 'b', 'c', 'd', 'e'), readAll(plain.skipBOM()));

        // Shorter than any mark, and empty.
        UnicodeBOMInputStream shortStream = new UnicodeBOMInputStream(new ByteArrayInputStream(bytes(0xef, 0xbb)));
        // EF BB is only two of the three UTF-8 mark bytes, so it counts as no mark and both bytes
        // stay in the stream.
        assertSame(BOM.NONE, shortStream.getBOM());
        assertArrayEquals(bytes(0xef, 0xbb), readAll(shortStream.skipBOM()));
        // Even on empty input skipBOM returns a stream, and reading it gives -1 at once.
        assertEquals(-1, new UnicodeBOMInputStream(new ByteArrayInputStream(new byte[0])).skipBOM().read());
    }

    @Test
    void readerNeverShowsTheMark() throws IOException {
        // The UTF-8 encoder writes U+FEFF as EF BB BF, so these bytes begin with the UTF-8 mark.
        byte[] csv = "\uFEFFurl,title\n".getBytes(StandardCharsets.UTF_8);
        try (BufferedReader reader = CharsetDetectingFileReaderFactory.createBOMSkipReader(new ByteArrayInputStream(csv))) {
            // The first line must come back without U+FEFF; otherwise that character would lead
            // the first column name.
            assertEquals("url,title", reader.readLine());
        }
    }
}
