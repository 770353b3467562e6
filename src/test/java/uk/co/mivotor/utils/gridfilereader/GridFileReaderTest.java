/*
 * Writes the same header and two data rows as a CSV file, an XLS workbook and an XLSX workbook in
 * a temporary folder. Each file is opened through GridFileReaderFactory, and the test checks which
 * reader class the factory picks and the text each cell reads back as. assertRows holds the shared
 * checks and closes the reader, so each test only builds its file and states how the whole number
 * 42 should read. Further tests cover tab-separated text, a skipped XLSX cell and a file type the
 * factory answers with null.
 */
package uk.co.mivotor.utils.gridfilereader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The same three rows, as CSV, XLS and XLSX, read back through the factory the way list mode and
 * the SERP upload read them.
 */
class GridFileReaderTest {

    /**
     * JUnit gives each test method a fresh folder here and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Fills one sheet with a header row and two data rows, writes it to the file and closes the
     * workbook. Callers pass an HSSFWorkbook for .xls or an XSSFWorkbook for .xlsx.
     */
    private static void writeWorkbook(Workbook workbook, File file) throws IOException {
        Sheet sheet = workbook.createSheet("urls");
        Row header = sheet.createRow(0);
        header.createCell(0).setCellValue("Address");
        header.createCell(1).setCellValue("Inlinks");
        Row first = sheet.createRow(1);
        first.createCell(0).setCellValue("https://example.com/");
        // setCellValue(42) stores a numeric cell, not text, so how it reads back depends on the
        // reader.
        first.createCell(1).setCellValue(42);
        Row second = sheet.createRow(2);
        second.createCell(0).setCellValue("https://example.com/a");
        second.createCell(1).setCellValue(2.5);
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        workbook.close();
    }

    /**
     * wholeNumber is how the cell holding 42 reads back: the xlsx reader gives the stored text,
     * which POI writes as "42.0".
     */
    private static void assertRows(GridFileReader reader, String wholeNumber) {
        try {
            assertEquals("Address", reader.getRow(0).getCell(0));
            assertEquals("https://example.com/", reader.getRow(1).getCell(0));
            assertEquals(wholeNumber, reader.getRow(1).getCell(1));
            assertEquals("2.5", reader.getRow(2).getCell(1));
            // Going back to an earlier row works, whatever the reader has to do for it.
            assertEquals("Inlinks", reader.getRow(0).getCell(1));
            // Row 3 is past the last written row, so the reader returns null for it rather than an
            // empty row.
            assertNull(reader.getRow(3));
        } finally {
            // Closing in finally releases the file even when an assertion above fails.
            reader.close();
        }
    }

    @Test
    void readsCsv() throws Exception {
        File csv = dir.resolve("urls.csv").toFile();
        // The text starts with a UTF-8 byte order mark and quotes the last URL, so the checks also
        // show that neither the mark nor the quotes reach the cells.
        Files.write(csv.toPath(), "\uFEFFAddress,Inlinks\nhttps://example.com/,42\n\"https://example.com/a\",2.5\n".getBytes(StandardCharsets.UTF_8));
        GridFileReader reader = GridFileReaderFactory.create(csv);
        assertInstanceOf(CSVGridFileReader.class, reader);
        // The CSV holds the text 42, so it reads back exactly as written.
        assertRows(reader, "42");

        // Tabs win when more lines hold a tab than a comma.
        File tsv = dir.resolve("tabs.csv").toFile();
        // Both lines hold a tab and only the second holds a comma, two against one. So the file is
        // split on tabs and the comma stays inside the title.
        Files.write(tsv.toPath(), "Address\tTitle\nhttps://example.com/\tHome, sweet home\n".getBytes(StandardCharsets.UTF_8));
        GridFileReader tabs = GridFileReaderFactory.create(tsv);
        assertEquals("Home, sweet home", tabs.getRow(1).getCell(1));
        // The row has two cells, so asking for a third column gives null.
        assertNull(tabs.getRow(1).getCell(2));
        tabs.close();
    }

    @Test
    void readsXls() throws Exception {
        File xls = dir.resolve("urls.xls").toFile();
        writeWorkbook(new HSSFWorkbook(), xls);
        GridFileReader reader = GridFileReaderFactory.create(xls);
        assertInstanceOf(ExcelGridFileReader.class, reader);
        // The .xls reader gives the numeric 42 back as "42".
        assertRows(reader, "42");
    }

    @Test
    void readsXlsx() throws Exception {
        File xlsx = dir.resolve("urls.xlsx").toFile();
        writeWorkbook(new XSSFWorkbook(), xlsx);
        GridFileReader reader = GridFileReaderFactory.create(xlsx);
        assertInstanceOf(SXSSFReader.class, reader);
        assertRows(reader, "42.0");
    }

    @Test
    void blankXlsxCellKeepsTheLaterCellsInTheirColumns() throws Exception {
        File xlsx = dir.resolve("gap.xlsx").toFile();
        // Only columns 0 and 2 get cells, so the saved row has no cell at all for column 1.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
            Row row = workbook.createSheet("serps").createRow(0);
            row.createCell(0).setCellValue("https://example.com/");
            row.createCell(2).setCellValue("A description");
            workbook.write(out);
        }
        GridFileReader reader = GridFileReaderFactory.create(xlsx);
        // The missing middle cell reads as an empty string. The description keeps index 2 instead
        // of moving into column 1.
        assertEquals("", reader.getRow(0).getCell(1));
        assertEquals("A description", reader.getRow(0).getCell(2));
        reader.close();
    }

    @Test
    void refusesOtherFiles() throws Exception {
        // The .txt file is never written; the factory returns null for it instead of a reader or
        // an exception.
        assertNull(GridFileReaderFactory.create(dir.resolve("urls.txt").toFile()));
    }
}
