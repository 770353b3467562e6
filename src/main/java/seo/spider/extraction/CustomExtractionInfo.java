package seo.spider.extraction;

import java.io.Serializable;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * A serializable custom extraction rule: a name, the extractor type, what to return from each
 * match, the expression, and an optional attribute.
 */
public class CustomExtractionInfo implements Serializable
{
  /**
   * Changing the field layout of this class breaks reading of previously serialized instances
   * unless this value is kept consistent.
   */
  private static final long serialVersionUID = 1;

  private String mName;
  private CustomExtractionInfo.ExtractionType mExtractionType;
  private CustomExtractionInfo.DataType mDataType;
  private String mExpression;
  private String mAttribute;

  private CustomExtractionInfo(
    String name,
    ExtractionType extractionType,
    DataType dataType,
    String expression,
    String attribute)
  {
    this.mName = name;
    this.mExtractionType = extractionType;
    this.mDataType = dataType;
    this.mExpression = expression;
    this.mAttribute = attribute;
  }

  public CustomExtractionInfo(String name, CustomExtractionInfo.ExtractionType extractionType)
  {
    // New rules start with INNER_HTML and an empty expression and attribute. They do not pass
    // validateConfig until an expression is set.
    this(name, extractionType, CustomExtractionInfo.DataType.INNER_HTML, "", "");
  }

  /**
   * Gets the name
   *
   * @return a {@code String} containing the friendly name
   */
  public String getName()
  {
    return mName;
  }

  /**
   * Sets the name
   */
  public void setName(String name)
  {
    mName = name;
  }

  /**
   * Gets the extraction type
   */
  public ExtractionType getExtractionType()
  {
    return mExtractionType;
  }

  /**
   * Sets the extraction type
   */
  public void setExtractionType(ExtractionType extractionType)
  {
    mExtractionType = extractionType;
  }

  /**
   * Gets the data type
   */
  public DataType getDataType()
  {
    return mDataType;
  }

  /**
   * Sets the data type
   */
  public void setDataType(DataType dataType)
  {
    mDataType = dataType;
  }

  /**
   * Gets the expression to apply
   */
  public String getExpression()
  {
    return mExpression;
  }

  /**
   * Sets the expression to apply
   */
  public void setExpression(String expression)
  {
    mExpression = expression;
  }

  /**
   * Gets the name of the attribute
   */
  public String getAttribute()
  {
    return mAttribute;
  }

  /**
   * Sets the name of the attribute
   */
  public void setAttribute(String attribute)
  {
    mAttribute = attribute;
  }

  /**
   * Return whether the current extraction type is valid.
   *
   * @return true if valid, false otherwise
   */
  public boolean isValidType()
  {
    return mExtractionType.isValid();
  }

  /**
   * A throwaway extractor built on empty html and url is used, because validation only checks the
   * expression, data type and attribute and does not need a page.
   */
  public ExtractionConfigStatus validateConfig()
  {
    final Extractor extractor = mExtractionType.createExtractor("", "");
    return extractor.validate(mExpression, mDataType, mAttribute);
  }

  @Override
  public String toString()
  {
    return "CustomExtractionInfo [mName=" + mName + ", mExtractionType=" + mExtractionType + ", mDataType="
      + mDataType + ", mExpression=" + mExpression + ", mAttribute=" + mAttribute + "]";
  }

  /**
   * The kind of expression a rule holds, which decides the extractor that runs it. INACTIVE rules
   * extract nothing.
   */
  public enum ExtractionType implements Translatable
  {
    INACTIVE("Inactive"),
    XPATH("XPath"),
    CSS("CSS Path"),
    REGEX("Regex");

    private final String mLocalizedName;

    ExtractionType(String localizedName)
    {
      mLocalizedName = localizedName;
    }

    public boolean isValid()
    {
      return this != INACTIVE;
    }

    public Extractor createExtractor(String html, String url)
    {
      switch (this)
      {
        case XPATH:
          return new XPathExtractor(url, html);
        case CSS:
          return new CssExtractor(html, url);
        case REGEX:
          return new RegexExtractor(url, html);
        default:
          return new DefaultExtractor();
      }
    }

    @Override
    public String getLocalizedName()
    {
      return mLocalizedName;
    }

    /**
     * An inactive rule has nothing to name: its name field is disabled and its other fields hidden.
     */
    public boolean isNameEnabled()
    {
      return isValid();
    }

    public String getNamePrompt()
    {
      return isValid() ? "Enter a name" : "";
    }

    /**
     * Regex rules return the matched groups, so they have no data type to choose.
     */
    public boolean isDataTypeVisible()
    {
      return this == XPATH || this == CSS;
    }

    public boolean isExpressionVisible()
    {
      return isValid();
    }

    public String getExpressionPrompt()
    {
      switch (this)
      {
        case XPATH:
          return "Enter XPath, for example //h1";
        case CSS:
          return "Enter CSS selector, for example h1";
        case REGEX:
          return "Enter regex, for example <h1>(.*?)</h1>";
        default:
          return "";
      }
    }

    public String getExpressionTooltip()
    {
      switch (this)
      {
        case XPATH:
          return "The XPath expression to evaluate on each page";
        case CSS:
          return "The CSS selector to match on each page";
        case REGEX:
          return "The regex to match on each page's HTML; with groups, only their contents are extracted";
        default:
          return "Select a mode of extraction first";
      }
    }

    /**
     * Only CSS rules take an attribute; it is optional.
     */
    public boolean isAttributeVisible()
    {
      return this == CSS;
    }

    public String getAttributePrompt()
    {
      return this == CSS ? "Attribute (optional)" : "";
    }

    public String getAttributeTooltip()
    {
      return this == CSS ? "Extract the value of this attribute instead of the element" : "";
    }
  }

  /**
   * What is returned from each match: its inner HTML, its whole HTML, its text, or, for XPath, the
   * value of a function.
   */
  public enum DataType implements Translatable
  {
    INNER_HTML("Extract Inner HTML"),
    OUTER_HTML("Extract HTML Element"),
    INNER_TEXT("Extract Text"),
    FUNCTION_VALUE("Function Value");

    private final String mLocalizedName;

    DataType(String localizedName)
    {
      mLocalizedName = localizedName;
    }

    /**
     * Calls the visitor method for this data type. A function value is read as text.
     */
    public void accept(ValueVisitor visitor)
    {
      switch (this)
      {
        case INNER_HTML:
          visitor.visitInnerHtml();
          break;
        case OUTER_HTML:
          visitor.visitOuterHtml();
          break;
        default:
          visitor.visitText();
          break;
      }
    }

    @Override
    public String getLocalizedName()
    {
      return mLocalizedName;
    }
  }
}
