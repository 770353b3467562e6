package uk.co.mivotor.seospider.scheduler.launchd;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses an XML document, such as a launchd property list, once at construction and answers XPath
 * queries on it.
 */
public class XmlPlistReader {

    protected final Document document;

    /**
     * XPath objects are not thread-safe, so each reader has its own.
     */
    protected final XPath queryString = XPathFactory.newInstance().newXPath();

    /**
     * A document that does not parse throws an XMLStreamException, which the readers' callers
     * catch. The DTD a property list names is not fetched.
     */
    @SneakyThrows
    protected XmlPlistReader(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Read from characters, so the encoding named in the XML declaration does not affect
            // decoding.
            document = builder.parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new XMLStreamException(e);
        }
    }

    /**
     * The text of the first node the expression selects, or an empty string when it selects
     * nothing.
     */
    @SneakyThrows
    protected String selectText(String expression) {
        // Both the missing key and the empty value give an empty string, and callers treat both as
        // absent.
        return queryString.evaluate(expression, document);
    }
}
