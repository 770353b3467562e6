/*
 * Holds the settings of a word cloud visualisation, each with a default: a word limit, the angle
 * count and range, font name, scale, weight and style, the font size range, spiral, fade-out,
 * colour mode and scheme, and the user and background colours. copy goes through the copy
 * constructor, which assigns each field in turn. The setters store values as given, with no range
 * or consistency checks.
 */
package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class WordCloudConfiguration implements VisConfiguration {

  // word cloud options
  private transient int maxWords = 250;
  private int angleCount = 2;
  private int angleFrom = 0;
  /**
   * By default two angles are used over the range 0 to 90.
   */
  private int angleTo = 90;
  private String font = "Impact";
  private WordCloudFontScale fontScale = WordCloudFontScale.LINEAR;
  private WordCloudFontWeight fontWeight = WordCloudFontWeight.NORMAL;
  private WordCloudFontStyle fontStyle = WordCloudFontStyle.NORMAL;
  private int fontSizeMin = 10;
  /**
   * Nothing enforces fontSizeMin <= fontSizeMax; each setter writes its field alone.
   */
  private int fontSizeMax = 130;
  private WordCloudSpiral spiral = WordCloudSpiral.ARCHIMEDEAN;
  private float fadeOut = 0.55f;

  private WordCloudColourMode colourMode = WordCloudColourMode.USER_COLOUR;
  /**
   * This field is exposed through getColourScheme and setColourScheme.
   */
  private WordCloudColourScheme colourScale = WordCloudColourScheme.PAIRED;
  private int userColour = 7583531; // RGB
  private int backgroundColour = 0xFFFFFF;          // RGB - White

  /**
   * Leaves every field at its declared default.
   */
  public WordCloudConfiguration() {
  }

  /**
   * Assigns every field, including the transient maxWords. The primitive and String fields are
   * then independent of the source, so later edits to the copy do not reach the original.
   */
  public WordCloudConfiguration(WordCloudConfiguration that) {
    this.maxWords = that.maxWords;
    this.angleCount = that.angleCount;
    this.angleFrom = that.angleFrom;
    this.angleTo = that.angleTo;
    this.font = that.font;
    this.fontScale = that.fontScale;
    this.fontWeight = that.fontWeight;
    this.fontStyle = that.fontStyle;
    this.fontSizeMin = that.fontSizeMin;
    this.fontSizeMax = that.fontSizeMax;
    this.spiral = that.spiral;
    this.fadeOut = that.fadeOut;
    this.colourMode = that.colourMode;
    this.colourScale = that.colourScale;
    this.userColour = that.userColour;
    this.backgroundColour = that.backgroundColour;
  }

  @Override
  public WordCloudConfiguration copy() {
    return new WordCloudConfiguration(this);
  }

  public int getMaxWords() {
    return maxWords;
  }

  public void setMaxWords(int maxWords) {
    this.maxWords = maxWords;
  }

  public int getAngleCount() {
    return angleCount;
  }

  public void setAngleCount(int angleCount) {
    this.angleCount = angleCount;
  }

  public int getAngleFrom() {
    return angleFrom;
  }

  public void setAngleFrom(int angleFrom) {
    this.angleFrom = angleFrom;
  }

  public int getAngleTo() {
    return angleTo;
  }

  public void setAngleTo(int angleTo) {
    this.angleTo = angleTo;
  }

  /**
   * The font, font weight and font style accessors implement VisConfiguration, so code holding
   * only the interface can read and change them.
   */
  @Override
  public String getFont() {
    return font;
  }

  @Override
  public void setFont(String font) {
    this.font = font;
  }

  @Override
  public WordCloudFontWeight getFontWeight() {
    return fontWeight;
  }

  @Override
  public void setFontWeight(WordCloudFontWeight fontWeight) {
    this.fontWeight = fontWeight;
  }

  @Override
  public WordCloudFontStyle getFontStyle() {
    return fontStyle;
  }

  @Override
  public void setFontStyle(WordCloudFontStyle fontStyle) {
    this.fontStyle = fontStyle;
  }

  public WordCloudFontScale getFontScale() {
    return fontScale;
  }

  public void setFontScale(WordCloudFontScale fontScale) {
    this.fontScale = fontScale;
  }

  public int getFontSizeMin() {
    return fontSizeMin;
  }

  public void setFontSizeMin(int fontSizeMin) {
    this.fontSizeMin = fontSizeMin;
  }

  public int getFontSizeMax() {
    return fontSizeMax;
  }

  public void setFontSizeMax(int fontSizeMax) {
    this.fontSizeMax = fontSizeMax;
  }

  public WordCloudSpiral getSpiral() {
    return spiral;
  }

  public void setSpiral(WordCloudSpiral spiral) {
    this.spiral = spiral;
  }

  public float getFadeOut() {
    return fadeOut;
  }

  public void setFadeOut(float fadeOut) {
    this.fadeOut = fadeOut;
  }

  public WordCloudColourMode getColourMode() {
    return colourMode;
  }

  public void setColourMode(WordCloudColourMode colourMode) {
    this.colourMode = colourMode;
  }

  public WordCloudColourScheme getColourScheme() {
    return colourScale;
  }

  public void setColourScheme(WordCloudColourScheme colourScale) {
    this.colourScale = colourScale;
  }

  public int getUserColour() {
    return userColour;
  }

  public void setUserColour(int userColour) {
    this.userColour = userColour;
  }

  public int getBackgroundColour() {
    return backgroundColour;
  }

  public void setBackgroundColour(int backgroundColour) {
    this.backgroundColour = backgroundColour;
  }

}
