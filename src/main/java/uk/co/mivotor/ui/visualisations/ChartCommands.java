/*
 * Builds short script calls on a chart object from typed Java settings and hands each one, as a
 * single string, to the consumer given at construction. Each method makes exactly one accept call,
 * so the order of method calls is the order of strings the sink receives. Values are joined in by
 * plain string concatenation. Text arguments therefore go inside their quotes exactly as given and
 * must not contain that quote themselves.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

public class ChartCommands {
    /**
     * Receives every command string; what happens to them is up to whoever built this object.
     */
    private final Consumer<String> commandSink;

    public ChartCommands(Consumer<String> commandSink) {
        this.commandSink = commandSink;
    }

    /**
     * data goes between the parentheses verbatim, so it must already be a script expression;
     * runWith("[1,2]") sends chart.run([1,2]).
     */
    public void runWith(String data) {
        commandSink.accept("chart.run(" + data + ")");
    }

    public void save() {
        commandSink.accept("chart.save()");
    }

    /**
     * field is wrapped in single quotes: clear("url") sends chart.clear('url').
     */
    public void clear(String field) {
        commandSink.accept("chart.clear('" + field + "')");
    }

    /**
     * The configuration is serialised by its own toJson and inserted without quotes, so the call
     * receives an object, not a string.
     */
    public void setConfiguration(VisConfiguration configuration) {
        commandSink.accept("chart.configuration(" + configuration.toJson() + ")");
    }

    public void setEnableConfig(boolean value) {
        commandSink.accept("chart.enableConfig(" + value + ")");
    }

    /**
     * The double is formatted by Java string conversion, so 0.5 becomes chart.nodeOverlap(0.5).
     */
    public void setNodeOverlap(double value) {
        commandSink.accept("chart.nodeOverlap(" + value + ")");
    }

    /**
     * Colours travel as plain ints: setLeafNodeColour(255) sends chart.leafNodeColour(255).
     */
    public void setLeafNodeColour(int value) {
        commandSink.accept("chart.leafNodeColour(" + value + ")");
    }

    public void setUseLeafNodeColour(boolean value) {
        commandSink.accept("chart.useLeafNodeColour(" + value + ")");
    }

    public void setLineDistance(int value) {
        commandSink.accept("chart.lineDistance(" + value + ")");
    }

    public void setNodeSeparation(int value) {
        commandSink.accept("chart.nodeSeparation(" + value + ")");
    }

    /**
     * Sends the enum's getJsName value in single quotes, not its Java constant name.
     */
    public void setScaleItem(ForceDirectedGraphScaleItem value) {
        commandSink.accept("chart.scaleItem('" + value.getJsName() + "')");
    }

    public void setTextDisplayDepth(int value) {
        commandSink.accept("chart.textDisplayDepth(" + value + ")");
    }

    public void setShowNonIndexable(boolean value) {
        commandSink.accept("chart.showNonIndexable(" + value + ")");
    }

    public void setNodeSize(int value) {
        commandSink.accept("chart.nodeSize(" + value + ")");
    }

    public void setLevelWidth(int value) {
        commandSink.accept("chart.levelWidth(" + value + ")");
    }

    /**
     * Unlike setScaleItem, this puts the enum's toString inside the quotes, so the text sent
     * follows whatever toString returns.
     */
    public void setOrientation(TreeVisConfiguration.Orientation value) {
        commandSink.accept("chart.orientation('" + value + "')");
    }

    public void setExpandToLevel(int value) {
        commandSink.accept("chart.expandToLevel(" + value + ")");
    }

    public void setNodeColour(int value) {
        commandSink.accept("chart.nodeColour(" + value + ")");
    }

    public void setCollapsedNodeColour(int value) {
        commandSink.accept("chart.collapsedNodeColour(" + value + ")");
    }

    public void setBackgroundColour(int value) {
        commandSink.accept("chart.backgroundColour(" + value + ")");
    }

    public void setTextColour(int value) {
        commandSink.accept("chart.textColour(" + value + ")");
    }

    public void setLinkColour(int value) {
        commandSink.accept("chart.linkColour(" + value + ")");
    }

    public void setNonIndexableNodeColour(int value) {
        commandSink.accept("chart.nonIndexableNodeColour(" + value + ")");
    }

    public void setTextSizePx(int value) {
        commandSink.accept("chart.textSizePx(" + value + ")");
    }

    /**
     * Also relies on the enum value's toString.
     */
    public void setVisDataType(VisDataType value) {
        commandSink.accept("chart.visDataType('" + value + "')");
    }

    /**
     * Sends chart.run() with no argument, unlike runWith.
     */
    public void run() {
        commandSink.accept("chart.run()");
    }

    /**
     * Lays the chart out again with its current data and settings.
     */
    public void redraw() {
        commandSink.accept("chart.redraw()");
    }

    public void setAngleCount(int value) {
        commandSink.accept("chart.angleCount(" + value + ")");
    }

    public void setAngleFrom(int value) {
        commandSink.accept("chart.angleFrom(" + value + ")");
    }

    public void setAngleTo(int value) {
        commandSink.accept("chart.angleTo(" + value + ")");
    }

    public void setUserColour(int value) {
        commandSink.accept("chart.userColour(" + value + ")");
    }

    public void setColourScheme(WordCloudColourScheme value) {
        // Sends chart.colourScale with the scheme's getJsName value in double quotes, where the
        // other text setters use single quotes.
        commandSink.accept("chart.colourScale(\"" + value.getJsName() + "\")");
    }

    public void setFadeOut(double value) {
        commandSink.accept("chart.fadeOut(" + value + ")");
    }

    /**
     * Sends the family string itself, the same text FontOption shows in its label.
     */
    public void setFont(FontOption value) {
        commandSink.accept("chart.font('" + value.getFamily() + "')");
    }

    public void setFontScale(WordCloudFontScale value) {
        commandSink.accept("chart.fontScale('" + value.getJsName() + "')");
    }

    public void setFontSizeMin(int value) {
        commandSink.accept("chart.fontSizeMin(" + value + ")");
    }

    public void setFontSizeMax(int value) {
        commandSink.accept("chart.fontSizeMax(" + value + ")");
    }

    public void setFontWeight(WordCloudFontWeight value) {
        commandSink.accept("chart.fontWeight('" + value.getJsName() + "')");
    }

    public void setFontStyle(WordCloudFontStyle value) {
        commandSink.accept("chart.fontStyle('" + value.getJsName() + "')");
    }

    public void setColourMode(WordCloudColourMode value) {
        commandSink.accept("chart.colourMode('" + value.getJsName() + "')");
    }
}
