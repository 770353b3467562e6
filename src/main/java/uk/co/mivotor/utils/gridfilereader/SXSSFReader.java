/*
 * Streams the first worksheet of an xlsx package with a StAX event reader instead of loading it,
 * turning each row element into a StreamedRow. Cell values come from v or inline t elements, and
 * shared-string indexes are looked up in the package's table. Gaps in column references are padded
 * with empty cells. Parsed rows go into a small map keyed by their order in the sheet XML, which
 * getRow serves from; a request behind the parse position restarts the stream from the top.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

import uk.co.mivotor.utils.io.ProgressTrackingInputStream;

public class SXSSFReader implements GridFileReader {

    private static final Logger logger = LogManager.getLogger(SXSSFReader.class);
    /**
     * Cell type attribute; the value s marks a shared-string index.
     */
    private static final QName typeAttribute = new QName("t");
    /**
     * Cell reference attribute such as B7, used to place the cell in its column.
     */
    private static final QName refAttribute = new QName("r");
    /**
     * Elements whose text is a cell value: v for stored values and t for inline string text.
     */
    private static final List<String> valueTags = Collections.unmodifiableList(Arrays.asList("v", "t"));

    private final OPCPackage pkg;
    /**
     * Recently parsed rows by parse order, trimmed to the last 20 in readUntilRow.
     */
    private final Map<Integer, GridFileRow> rows = new HashMap<>();
    private SharedStringsTable sharedStrings;
    private XMLEventReader eventReader;
    private ProgressTrackingInputStream progressStream;

    /**
     * Index of the last completed row, or -1 before the first. Rows are numbered by element order,
     * so rows absent from the XML take no index.
     */
    private int rowsParsed;
    private StreamedRow currentRow;
    private boolean inSharedString = false;
    /**
     * Character data gathered since the last start element.
     */
    private String cellText = "";
    /**
     * Set once the event reader runs out or fails; it stops all parsing until open() is called
     * again.
     */
    private boolean endOfStream;
    /**
     * Zero-based column of the cell being read.
     */
    private int cellColumn;
    /**
     * Cells added to the current row so far, padding included.
     */
    private int cellsInRow;

    public SXSSFReader(File file) throws IOException {
        try {
            logger.info(String.format("Opening %s for streaming", file.getAbsoluteFile()));
            pkg = OPCPackage.open(file);
            open();
        } catch (InvalidFormatException e) {
            throw new IOException(e);
        }
    }

    private void open() throws IOException {
        logger.debug("initParser");
        try {
            XSSFReader xssfReader = new XSSFReader(pkg);
            // Only the first sheet is ever read.
            InputStream sheetInputStream = xssfReader.getSheetsData().next();
            sharedStrings = xssfReader.getSharedStringsTable();

            // Progress is measured against the byte count that available() reports when the sheet
            // stream is opened.
            progressStream = new ProgressTrackingInputStream(sheetInputStream, sheetInputStream.available());
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // Sheet XML comes from the user's file; do not resolve DTDs or external entities
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            eventReader = inputFactory.createXMLEventReader(progressStream);

            // Resetting these makes the next parse start again at row 0.
            rowsParsed = -1;
            endOfStream = false;
        } catch (OpenXML4JException | XMLStreamException e1) {
            throw new IOException(e1);
        }
    }

    @Override
    public GridFileRow getRow(int rowIndex) {

        // Reset the stream if the requested row is behind us
        if (!rows.containsKey(rowIndex)) {
            // Example: after parsing up to row 100, asking for row 10 (already evicted) reopens
            // the stream and parses rows 0 to 10 again.
            boolean offsetForwardPastRow = rowIndex < rowsParsed;
            if (offsetForwardPastRow) {
                try {
                    open();
                } catch (IOException e) {
                    logger.warn("Error restarting stream: " + e, e);
                }
            }

            readUntilRow(rowIndex);
        }

        // Gives null when the stream ends before the requested row is reached.
        return rows.get(rowIndex);
    }

    @Override
    public float getPercentComplete() {
        // Progress of the byte-counting wrapper over the sheet XML stream.
        return progressStream.getProgress();
    }

    @Override
    public void close() {
        try {
            eventReader.close();
            progressStream.close();
            // revert() closes the package without writing anything back to the file.
            pkg.revert();
        } catch (IOException | XMLStreamException e) {
            logger.warn("Exception closing stream " + e, e);
        }
    }

    private void readUntilRow(int lookForRowIndex) {
        while (!rows.containsKey(lookForRowIndex) && !endOfStream) {
            parseNextEvents();

            // free up some memory
            if (rows.size() > 20) {
                // Once row 20 is stored the map holds rows 0 to 20, so row 0 is dropped. Each
                // later row drops the one 20 behind it, keeping 20 rows.
                rows.remove(rowsParsed - 20);
            }
        }
    }

    private void parseNextEvents() {
        try {
            boolean rowCompleted = false;
            // Consumes events until one row element closes, so each call adds at most one row.
            while (!rowCompleted && !endOfStream) {
                XMLEvent event = eventReader.nextEvent();

                if (event.getEventType() == StartElement.CHARACTERS) {
                    Characters characters = event.asCharacters();
                    cellText += characters.getData();
                } else if (event.getEventType() == StartElement.START_ELEMENT) {
                    StartElement startElement = event.asStartElement();
                    String tagLocalName = startElement.getName().getLocalPart();
                    if ("row".equals(tagLocalName)) {
                        currentRow = new StreamedRow();
                        cellsInRow = 0;
                    }
                    if ("c".equals(tagLocalName)) {
                        Attribute ref = startElement.getAttributeByName(refAttribute);
                        // Without an r attribute the cell takes the next position and no padding
                        // is added.
                        cellColumn = ref != null ? columnIndex(ref.getValue()) : cellsInRow;
                        Attribute attribute = startElement.getAttributeByName(typeAttribute);
                        if (attribute != null) {
                            // Only a present t attribute changes the flag; the shared-string
                            // lookup below clears it again.
                            inSharedString = "s".equals(attribute.getValue());
                        }
                    }
                    // Every start element clears the buffer, so a value's text starts fresh at the
                    // element that holds it.
                    cellText = "";
                }
                else if (event.getEventType() == StartElement.END_ELEMENT) {
                    EndElement endElement = event.asEndElement();
                    String tagLocalName = endElement.getName().getLocalPart();
                    if ("row".equals(tagLocalName)) {
                        rowCompleted = true;
                        rows.put(++rowsParsed, currentRow);
                    }
                    else if (valueTags.contains(tagLocalName)) {
                        String text;
                        if (inSharedString) {
                            // The text of a shared-string cell is an index into the shared strings
                            // table.
                            int sharedItemIndex = Integer.parseInt(cellText);
                            RichTextString st = new XSSFRichTextString(sharedStrings.getEntryAt(sharedItemIndex));
                            inSharedString = false;
                            text = st.toString();
                        } else {
                            text = cellText;
                        }
                        // Skipped columns are padded with empty cells so later cells keep their
                        // column positions.
                        while (cellsInRow < cellColumn) {
                            currentRow.addCell("");
                            cellsInRow++;
                        }
                        currentRow.addCell(text);
                        cellsInRow++;
                    }
                }
            }
        } catch (NoSuchElementException | XMLStreamException e) {
            // The event reader signals the end with NoSuchElementException. A parse error is
            // handled the same way, so the rows already read stay available.
            logger.info("End of stream");
            endOfStream = true;
        }
    }

    /**
     * Reads the leading letters of a reference as base 26 with A as 1, then makes the result
     * zero-based: A1 gives 0, Z5 gives 25, and AB12 gives 26 + 2 - 1 = 27.
     */
    private static int columnIndex(String ref) {
        int column = 0;
        for (int i = 0; i < ref.length() && Character.isLetter(ref.charAt(i)); i++) {
            column = column * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
        }
        return column - 1;
    }

}
