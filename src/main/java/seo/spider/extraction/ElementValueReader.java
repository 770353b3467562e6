/*
 * Reads one value from a jsoup element: getValue lets the data type pick a visit method, which
 * stores the element's inner HTML, outer HTML or text in value.
 */
package seo.spider.extraction;

import org.jsoup.nodes.Element;

/**
 * Returns the relevant value from a jsoup node
 *
 */
class ElementValueReader implements ValueVisitor
{
  private final CustomExtractionInfo.DataType dataType;
  private final Element element;
  /**
   * Stays empty until getValue runs a visit method.
   */
  private String value = "";

  public ElementValueReader(CustomExtractionInfo.DataType dataType, Element element)
  {
    this.dataType = dataType;
    this.element = element;
  }

  @Override
  public void visitInnerHtml()
  {
    value = element.html();
  }

  @Override
  public void visitOuterHtml()
  {
    value = element.outerHtml();
  }

  @Override
  public void visitText()
  {
    value = element.text();
  }

  public String getValue()
  {
    dataType.accept(this);
    return value;
  }
}
