/*
 * Defines the language choices for an Accept-Language value. Each choice pairs an ISO 639-1
 * language code with an ISO 3166-1 alpha-2 country code and a display label. toAcceptLanguage
 * builds header text from the two codes, while toString gives the label, so one constant serves
 * both display and header building.
 */
package seo.spider.configwindows;

import uk.co.mivotor.util.iso.Iso31661Alpha2CountryCode;
import uk.co.mivotor.util.iso.Iso6391LanguageCode;

public enum AcceptLanguageValue {

  /**
   * UNSPECIFIED has unspecified codes for both parts and is labelled Custom. Only ENGLISH_GB and
   * ENGLISH_US set a country, so every other constant yields a language-only token.
   */
  UNSPECIFIED(Iso6391LanguageCode.UNSPECIFIED, Iso31661Alpha2CountryCode.UNSPECIFIED, "Custom"),
  ARABIC(Iso6391LanguageCode.AR, Iso31661Alpha2CountryCode.UNSPECIFIED, "Arabic"),
  CHINESE(Iso6391LanguageCode.ZH, Iso31661Alpha2CountryCode.UNSPECIFIED, "Chinese"),
  DANISH(Iso6391LanguageCode.DA, Iso31661Alpha2CountryCode.UNSPECIFIED, "Danish"),
  DUTCH(Iso6391LanguageCode.NL, Iso31661Alpha2CountryCode.UNSPECIFIED, "Dutch"),
  ENGLISH(Iso6391LanguageCode.EN, Iso31661Alpha2CountryCode.UNSPECIFIED, "English"),
  ENGLISH_GB(Iso6391LanguageCode.EN, Iso31661Alpha2CountryCode.GB, "English (GB)"),
  ENGLISH_US(Iso6391LanguageCode.EN, Iso31661Alpha2CountryCode.US, "English (US)"),
  FRENCH(Iso6391LanguageCode.FR, Iso31661Alpha2CountryCode.UNSPECIFIED, "French"),
  GERMAN(Iso6391LanguageCode.DE, Iso31661Alpha2CountryCode.UNSPECIFIED, "German"),
  HEBREW(Iso6391LanguageCode.HE, Iso31661Alpha2CountryCode.UNSPECIFIED, "Hebrew"),
  INDIAN(Iso6391LanguageCode.HI, Iso31661Alpha2CountryCode.UNSPECIFIED, "Indian"),
  IRISH(Iso6391LanguageCode.GA, Iso31661Alpha2CountryCode.UNSPECIFIED, "Irish"),
  ITALIAN(Iso6391LanguageCode.IT, Iso31661Alpha2CountryCode.UNSPECIFIED, "Italian"),
  JAPANESE(Iso6391LanguageCode.JA, Iso31661Alpha2CountryCode.UNSPECIFIED, "Japanese"),
  KOREAN(Iso6391LanguageCode.KO, Iso31661Alpha2CountryCode.UNSPECIFIED, "Korean"),
  POLAND(Iso6391LanguageCode.PL, Iso31661Alpha2CountryCode.UNSPECIFIED, "Poland"),
  PORTUGUESE(Iso6391LanguageCode.PT, Iso31661Alpha2CountryCode.UNSPECIFIED, "Portuguese"),
  ROMANSH(Iso6391LanguageCode.RM, Iso31661Alpha2CountryCode.UNSPECIFIED, "Romansh"),
  RUSSIAN(Iso6391LanguageCode.RU, Iso31661Alpha2CountryCode.UNSPECIFIED, "Russian"),
  SPANISH(Iso6391LanguageCode.ES, Iso31661Alpha2CountryCode.UNSPECIFIED, "Spanish"),
  SWEDISH(Iso6391LanguageCode.SV, Iso31661Alpha2CountryCode.UNSPECIFIED, "Swedish"),
  TURKISH(Iso6391LanguageCode.TR, Iso31661Alpha2CountryCode.UNSPECIFIED, "Turkish");

  /**
   * Set once by the constructor and never reassigned within this enum.
   */
  private Iso6391LanguageCode mLanguageCode;
  private Iso31661Alpha2CountryCode mCountryCode;
  private String mFriendlyName;

  private AcceptLanguageValue(Iso6391LanguageCode languageCode, Iso31661Alpha2CountryCode countryCode, String friendlyName) {
    this.mLanguageCode = languageCode;
    this.mCountryCode = countryCode;
    this.mFriendlyName = friendlyName;
  }

  /**
   * Appends the language code, then a hyphen and the country's lower-case code, but only when a
   * country is set. ENGLISH_US gives the EN code, "-", then US in lower case; FRENCH gives the FR
   * code alone.
   */
  public String toAcceptLanguage() {
    StringBuilder ret = new StringBuilder();
    ret.append(this.mLanguageCode.getCode());

    if (mCountryCode != Iso31661Alpha2CountryCode.UNSPECIFIED) {
      ret.append("-");
      ret.append(this.mCountryCode.getLowerCaseCode());
    }
    return ret.toString();
  }

  /**
   * Returns the label rather than the constant name, so text rendering shows e.g. "English (GB)";
   * name() still gives ENGLISH_GB.
   */
  @Override
  public String toString() {
    return this.mFriendlyName;
  }
}
