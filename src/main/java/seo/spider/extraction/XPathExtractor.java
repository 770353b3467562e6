/*
 * Runs XPath rules over a W3C DOM built from the page's html. The constructor cleans the html with
 * HtmlCleaner, serialises it to a DOM and strips namespace prefixes from element names; a failure
 * there sets parseFailed, after which extraction returns just "Error Parsing HTML". extractValues
 * either evaluates the expression as a string for FUNCTION_VALUE or selects a node set and
 * converts up to limit nodes through NodeValueReader. validate only compiles the expression with
 * the same XPath object.
 */
package seo.spider.extraction;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extract data from a dom using x path
 *
 */
public class XPathExtractor implements Extractor
{
  /**
   * Package-visible because NodeValueReader logs its transform failures here.
   */
  static final Logger logger = LogManager.getLogger(XPathExtractor.class.getName());

  private final String url;
  private final XPath xpath = XPathFactory.newInstance().newXPath();
  private Document document = null;
  /**
   * Set only by the constructor; when true the document, possibly null or half-renamed, is never
   * queried.
   */
  private boolean parseFailed = false;

  public XPathExtractor(String url, String html)
  {
    this.url = url;

    try
    {
      logger.debug(() -> "XPath Custom Extractor created for url: " + url + ", with html: " + html);
      final HtmlCleaner cleaner = new HtmlCleaner();
      final TagNode tagNode = cleaner.clean(html);
      final CleanerProperties props = new CleanerProperties();
      document = new DomSerializer(props, false).createDOM(tagNode);
      logger.debug(() -> "mDoc: " + documentToString(document));
      // Renaming runs after the debug dump, so logged names still carry prefixes; afterwards an
      // element named fb:like is named like and can be selected as //like.
      renameNodesToLocal(document);
    }
    catch (ParserConfigurationException | RuntimeException | StackOverflowError e)
    {
      // StackOverflowError is caught as well, since cleaning and the recursive renaming can
      // exhaust the stack on deeply nested html.
      logger.warn("Failed to parse html for url: " + this.url + ", reason: " + e, e);
      parseFailed = true;
    }
  }

  @Override
  public List<String> extractValues(
    String xpath,
    CustomExtractionInfo.DataType dataType,
    String attribute,
    int limit)
  {
    List<String> result = new ArrayList<>();

    if (parseFailed)
    {
      // Reported as the only value, whatever the expression or limit.
      result.add("Error Parsing HTML");
    }
    else if (null != document && !xpath.isEmpty())
    {
      // FUNCTION_VALUE ignores limit and yields exactly one string, e.g. count(//a) on a page with
      // 12 links gives "12".
      if (dataType == CustomExtractionInfo.DataType.FUNCTION_VALUE)
        result = evaluateString(xpath);
      else
        result = extractNodes(xpath, dataType, limit);
    }

    return result;
  }

  private List<String> extractNodes(
    String xpathExpression,
    CustomExtractionInfo.DataType dataType,
    int limit)
  {
    final List<String> result = new ArrayList<>();

    try
    {
      logger.debug(() -> "Executing XPath: " + xpathExpression);
      // An expression whose result is a number or string rather than nodes fails this NODESET
      // evaluation and lands in the catch.
      final NodeList nodeList = (NodeList) xpath.evaluate(xpathExpression, document, XPathConstants.NODESET);

      if (null != nodeList)
      {
        // Takes the first min(length, limit) nodes; e.g. 10 matches with limit 3 give 3 values,
        // and limit 0 gives none.
        for (int i = 0, max = Math.min(nodeList.getLength(), limit); i < max; i++)
        {
          result.add(nodeToText(nodeList.item(i), dataType));
        }
      }
    }
    catch (XPathExpressionException | RuntimeException e)
    {
      // Inform user we couldn't do it
      logger.info("Failed to perform extraction on url: " + url + " using xPath: '" + xpathExpression + "' " + e);
      // Appended after any values already added, so a failure mid-loop leaves partial results
      // before the message.
      result.add("Invalid Custom Extraction Configured");
    }

    return result;
  }

  private List<String> evaluateString(String xpathExpression)
  {
    String result = "";

    try
    {
      logger.debug(() -> "Executing XPath: " + xpathExpression);
      // The two-argument evaluate converts the result to a string, so a node set gives its first
      // node's text and an empty set gives an empty string.
      result = xpath.evaluate(xpathExpression, document);

      if (result == null)
        result = "";
    }
    catch (XPathExpressionException e)
    {
      // On failure the method still returns one empty string.
      logger.info("Failed to perform extraction on url: " + url + " using xPath: '" + xpathExpression + "' " + e);
    }

    return Arrays.asList(result);
  }

  @Override
  public ExtractionConfigStatus validate(String xpath, CustomExtractionInfo.DataType dataType, String attribute)
  {
    ExtractionConfigStatus status = ExtractionConfigStatus.valid();

    if (xpath.isEmpty())
    {
      status = ExtractionConfigStatus.invalid("XPath cannot be empty");
    }
    else
    {
      try
      {
        this.xpath.compile(xpath);
      }
      catch (XPathExpressionException e)
      {
        status = ExtractionConfigStatus.invalid(extractErrorMessage(e.getLocalizedMessage()));
      }
    }

    return status;
  }

  // Keeps only the part of the library's message after the first ": "
  private String extractErrorMessage(String extractorErrorMessage)
  {
    // Returns an empty string for null input, for a message without ": ", or for one ending right
    // after it; e.g. "Error: bad token" gives "bad token".
    String errorMessage = "";

    if (extractorErrorMessage != null)
    {
      final int colon = extractorErrorMessage.indexOf(": ");
      final int start = colon + 2;

      if (colon != -1 && start < extractorErrorMessage.length())
      {
        errorMessage = extractorErrorMessage.substring(start);
      }
    }

    return errorMessage;
  }

  /**
   * Converts a node to the text we are interested in
   *
   * @param node   Data to convert
   * @param dataType Tells us what we want to extract
   * @return A string of the relevant value
   */
  private String nodeToText(Node node, CustomExtractionInfo.DataType dataType)
  {
    logger.debug(() -> "node: " + node.getNodeName() + ", type: " + nodeTypeName(node.getNodeType()));
    String result = "";

    // An attribute node has no markup of its own, so its raw value is used whatever the data type.
    if (node.getNodeType() == Node.ATTRIBUTE_NODE)
      result = node.getNodeValue();
    else
      result = new NodeValueReader(dataType, node).getValue();

    // Entities are decoded in both cases, e.g. &amp; becomes &.
    return StringEscapeUtils.unescapeHtml4(result);
  }

  /**
   * Keeps the text after the last colon: fb:like gives like, a:b:c gives c, and null or a name
   * without a colon comes back unchanged.
   */
  private String stripPrefix(String str)
  {
    if (str != null)
    {
      final String[] split = str.split(":");

      if (split.length > 0)
        str = split[split.length - 1];
    }
    return str;
  }

  /**
   * Renames each element to its unprefixed name with no namespace, depth first over all
   * descendants; a rename the DOM rejects is logged, that node keeps its name, and its children
   * are still visited.
   */
  private void renameNodesToLocal(Node node)
  {
    if (node.getNodeType() == Node.ELEMENT_NODE)
    {
      final Document doc = node.getOwnerDocument();
      final String localName = stripPrefix(node.getNodeName());

      try
      {
        doc.renameNode(node, null, localName);
      }
      catch (DOMException e)
      {
        logger.debug(() -> "Failed to rename node from " + node.getNodeName() + " to " + localName + " in url " + url + ", " + e, e);
      }
    }

    final NodeList nodeList = node.getChildNodes();

    for (int i = 0; i < nodeList.getLength(); i++)
    {
      renameNodesToLocal(nodeList.item(i));
    }
  }

  /**
   * Maps DOM node type codes to readable names for the debug log in nodeToText; unlisted codes,
   * such as the document node, fall to the default text.
   */
  private static String nodeTypeName(final short type)
  {
    switch (type)
    {
      case Node.ELEMENT_NODE:
        return "Element";

      case Node.ATTRIBUTE_NODE:
        return "Attribute";

      case Node.TEXT_NODE:
        return "Text";

      case Node.CDATA_SECTION_NODE:
        return "CDATA Section";

      case Node.ENTITY_REFERENCE_NODE:
        return "Entity reference";

      case Node.ENTITY_NODE:
        return "Entity";

      case Node.PROCESSING_INSTRUCTION_NODE:
        return "Processing instruction";

      case Node.COMMENT_NODE:
        return "Comment";

      case Node.DOCUMENT_TYPE_NODE:
        return "Document type";

      case Node.NOTATION_NODE:
        return "Notation";

      default:
        return "type: " + type + "unknown";
    }
  }


  /**
   * Converts a Document to a string
   *
   * @param doc Doc to convert
   * @return a String containing the converted doc.
   */
  public static String documentToString(final Document doc)
  {
    // Serialises the whole document as indented UTF-8 XML with a declaration; on a transform
    // failure it logs and returns an empty string.
    String xml = "";
    final TransformerFactory tf = TransformerFactory.newInstance();

    try
    {
      final Transformer transformer = tf.newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

      final StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(doc), new StreamResult(writer));
      xml = writer.getBuffer().toString();

      return xml;
    }
    catch (TransformerException e)
    {
      logger.warn("Failed to toString document " + e, e);
    }

    return xml;
  }

}
