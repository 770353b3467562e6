/*
 * Immutable result of checking a rule's configuration: valid() carries an empty reason, while
 * invalid(reason) keeps the message for display.
 */
package seo.spider.extraction;

public class ExtractionConfigStatus
{
  private final boolean mValid;
  private final String mReason;

  private ExtractionConfigStatus(boolean valid, String reason)
  {
    this.mValid = valid;
    this.mReason = reason;
  }

  public static ExtractionConfigStatus valid()
  {
    // The reason is empty rather than null, so callers can show it without a check.
    return new ExtractionConfigStatus(true, "");
  }

  public static ExtractionConfigStatus invalid(String reason)
  {
    return new ExtractionConfigStatus(false, reason);
  }

  public boolean isValid()
  {
    return mValid;
  }

  public String getReason()
  {
    return mReason;
  }

  @Override
  public String toString()
  {
    return "ExtractionConfigStatus [mValid=" + mValid + ", mReason=" + mReason + "]";
  }
}
