package seo.spider.extraction;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

/**
 * Returns the relevant value from a dom node
 *
 */
class NodeValueReader implements ValueVisitor
{
  private final CustomExtractionInfo.DataType dataType;
  private final Node node;
  private String value = "";

  public NodeValueReader(CustomExtractionInfo.DataType dataType, Node node)
  {
    this.dataType = dataType;
    this.node = node;
  }

  @Override
  public void visitInnerHtml()
  {
    value = nodeToInnerHtml(node);
  }

  @Override
  public void visitOuterHtml()
  {
    value = nodeToHtml(node);
  }

  @Override
  public void visitText()
  {
    value = nodeToText(node);
  }

  public String getValue()
  {
    dataType.accept(this);
    return value;
  }

  /**
   * Convert a node to html
   *
   * @param node Node to convert
   * @return a String containing the HTML
   */
  private String nodeToHtml(Node node)
  {
    final StringWriter sw = new StringWriter();

    try
    {
      final Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.METHOD, "html");
      transformer.transform(new DOMSource(node), new StreamResult(sw));
    }
    catch (TransformerException e)
    {
      XPathExtractor.logger.info("Failed to transform node" + e, e);
    }

    // Entities are unescaped here, and nodeToText in XPathExtractor unescapes them again.
    return StringEscapeUtils.unescapeHtml4(sw.toString());
  }

  // Convert a node to the html between its opening and closing tags
  private String nodeToInnerHtml(Node node)
  {
    return stripWrapper(nodeToHtml(node));
  }

  /**
   * Convert a node to text
   *
   * @param node Node to convert
   * @return a String containing the text
   */
  private String nodeToText(Node node)
  {
    return node.getTextContent();
  }

  // Remove the opening and closing tags of the current node
  private String stripWrapper(String str)
  {
    String result = str;
    final int start = str.indexOf('>') + 1;
    int end = str.lastIndexOf("</");

    if (end == -1)
      end = start;

    if (start != -1 && end != -1)
    {
      result = str.substring(start, end);
    }

    return result;
  }
}
