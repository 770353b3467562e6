package seo.spider.extraction;

/**
 * Allows us to get at and return the relevant result
 *
 */
public interface ValueVisitor
{
  void visitInnerHtml();
  void visitOuterHtml();
  void visitText();
}
