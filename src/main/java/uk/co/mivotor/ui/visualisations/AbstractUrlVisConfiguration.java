/*
 * Holds the mutable display settings shared by URL visualisations: text size, tree expansion
 * depth, integer colours, font and per-node-kind colours. Subclasses and callers set values
 * through the setters. The copy constructor duplicates a whole configuration, and a subclass copy
 * constructor must copy its own additional fields itself. The font accessors implement
 * VisConfiguration.
 */
package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public abstract class AbstractUrlVisConfiguration implements VisConfiguration
{

	protected int textSizePx;
	// tree recursion level to expand
	protected int expandToLevel;
	/**
	 * Colours are kept as plain ints in this class, and no conversion happens here.
	 */
	protected int backgroundColour;
	protected int textColour;
	protected int linkColour;
	/**
	 * The only field with a default; all other fields start as 0, false or null.
	 */
	protected String font = "arial";
	protected WordCloudFontWeight fontWeight;
	protected WordCloudFontStyle fontStyle;

	protected boolean showNonIndexable;
	protected boolean useLeafNodeColour;
	protected int nodeColour;
	protected int leafNodeColour;
	protected int nonIndexableNodeColour;
	protected int truncatedNodeColour;
	protected int collapsedNodeColour;

	/**
	 * Leaves every setting at its Java default, except font, which is "arial".
	 */
	@SuppressWarnings("unused")
	protected AbstractUrlVisConfiguration()
	{
	}

	/**
	 * Copies all fields declared here, by assignment: the font String and the two enum values are
	 * shared references, and the rest are primitive copies.
	 */
	@SuppressWarnings("CopyConstructorMissesField")
	protected AbstractUrlVisConfiguration(final AbstractUrlVisConfiguration configuration)
	{
		textSizePx = configuration.textSizePx;
		expandToLevel = configuration.expandToLevel;
		backgroundColour = configuration.backgroundColour;
		textColour = configuration.textColour;
		font = configuration.font;
		fontWeight = configuration.fontWeight;
		fontStyle = configuration.fontStyle;
		linkColour = configuration.linkColour;
		showNonIndexable = configuration.showNonIndexable;
		useLeafNodeColour = configuration.useLeafNodeColour;
		nodeColour = configuration.nodeColour;
		leafNodeColour = configuration.leafNodeColour;
		nonIndexableNodeColour = configuration.nonIndexableNodeColour;
		truncatedNodeColour = configuration.truncatedNodeColour;
		collapsedNodeColour = configuration.collapsedNodeColour;
	}

	@SuppressWarnings("unused")
	public int getTextSizePx()
	{
		return textSizePx;
	}

	public void setTextSizePx(int textSizePx)
	{
		this.textSizePx = textSizePx;
	}

	@SuppressWarnings("unused")
	public int getExpandToLevel()
	{
		return expandToLevel;
	}

	public void setExpandToLevel(int expandToLevel)
	{
		this.expandToLevel = expandToLevel;
	}

	@SuppressWarnings("unused")
	public int getBackgroundColour()
	{
		return backgroundColour;
	}

	public void setBackgroundColour(int backgroundColour)
	{
		this.backgroundColour = backgroundColour;
	}

	@SuppressWarnings("unused")
	public int getTextColour()
	{
		return textColour;
	}

	public void setTextColour(int textColour)
	{
		this.textColour = textColour;
	}

	@SuppressWarnings("unused")
	public int getLinkColour()
	{
		return linkColour;
	}

	public void setLinkColour(int linkColour)
	{
		this.linkColour = linkColour;
	}


	/**
	 * The font, font weight and font style accessors satisfy VisConfiguration, so callers that
	 * hold only the interface can read and change them.
	 */
	@Override
	@SuppressWarnings("unused")
	public String getFont()
	{
		return font;
	}

	@Override
	public void setFont(String font)
	{
		this.font = font;
	}

	@Override
	@SuppressWarnings("unused")
	public WordCloudFontWeight getFontWeight()
	{
		return fontWeight;
	}

	@Override
	public void setFontWeight(WordCloudFontWeight fontWeight)
	{
		this.fontWeight = fontWeight;
	}

	@Override
	@SuppressWarnings("unused")
	public WordCloudFontStyle getFontStyle()
	{
		return fontStyle;
	}

	@Override
	public void setFontStyle(WordCloudFontStyle fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	/**
	 * Boolean getter without a "get" prefix, paired with setShowNonIndexable.
	 */
	@SuppressWarnings("unused")
	public boolean showNonIndexable()
	{
		return showNonIndexable;
	}

	@SuppressWarnings("unused")
	public int getNodeColour()
	{
		return nodeColour;
	}

	public void setNodeColour(int nodeColour)
	{
		this.nodeColour = nodeColour;
	}

	@SuppressWarnings("unused")
	public int getLeafNodeColour()
	{
		return leafNodeColour;
	}

	public void setLeafNodeColour(int leafNodeColour)
	{
		this.leafNodeColour = leafNodeColour;
	}

	public void setUseLeafNodeColour(boolean useLeafNodeColour)
	{
		this.useLeafNodeColour = useLeafNodeColour;
	}

	/**
	 * Reads the flag written by setUseLeafNodeColour.
	 */
	@SuppressWarnings("unused")
	public boolean shouldUseLeafNodeColour()
	{
		return useLeafNodeColour;
	}

	public void setShowNonIndexable(boolean showNonIndexable)
	{
		this.showNonIndexable = showNonIndexable;
	}

	@SuppressWarnings("unused")
	public int getNonIndexableNodeColour()
	{
		return nonIndexableNodeColour;
	}

	public void setNonIndexableNodeColour(int nonIndexableNodeColour)
	{
		this.nonIndexableNodeColour = nonIndexableNodeColour;
	}

	@SuppressWarnings("unused")
	public int getCollapsedNodeColour()
	{
		return collapsedNodeColour;
	}

	public void setCollapsedNodeColour(int collapsedNodeColour)
	{
		this.collapsedNodeColour = collapsedNodeColour;
	}

	/**
	 * This class declares no setter for this value, so it changes only through the protected field
	 * or the copy constructor.
	 */
	@SuppressWarnings("unused")
	public int getTruncatedNodeColour()
	{
		return truncatedNodeColour;
	}
}
