/*
 * Holds the settings for the node-link graph visualisation, on top of the shared URL-visualisation
 * settings it inherits. The no-argument constructor fills every field, inherited ones included,
 * with defaults. The copy constructor and copy() build an independent instance. toJson and
 * toString both produce the Gson JSON of all fields.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FddVisConfiguration extends AbstractUrlVisConfiguration {
	/**
	 * The field names are also the JSON keys that toJson produces, so renaming one changes the
	 * serialised output.
	 */
	private int lineDistance;
	private int nodeSize;
	private int nodeSeparation;
	private float nodeOverlap;
	private int textDisplayDepth;
	private ForceDirectedGraphScaleItem scaleItem;

	public FddVisConfiguration() {
		setDefaults();
	}

	public FddVisConfiguration(FddVisConfiguration configuration) {
		// The superclass copies the shared settings, and the lines below copy only the fields this
		// class declares. Any field added here needs a matching line.
		super(configuration);
		this.lineDistance = configuration.lineDistance;
		this.nodeSize = configuration.nodeSize;
		this.nodeSeparation = configuration.nodeSeparation;
		this.nodeOverlap = configuration.nodeOverlap;
		this.textDisplayDepth = configuration.textDisplayDepth;
		// The scale item is an enum constant, so sharing the reference between copies is enough.
		this.scaleItem = configuration.scaleItem;
	}

	/**
	 * Creates a <em>copy</em> of the existing configuration.
	 *
	 * @return A copy of this configuration
	 */
	@Override
	public FddVisConfiguration copy() {
		return new FddVisConfiguration(this);
	}

	public int getLineDistance() {
		return lineDistance;
	}

	public void setLineDistance(int lineDistance) {
		this.lineDistance = lineDistance;
	}

	public int getNodeSize() {
		return nodeSize;
	}

	public void setNodeSize(int nodeSize) {
		this.nodeSize = nodeSize;
	}

	public int getNodeSeparation() {
		return nodeSeparation;
	}

	public void setNodeSeparation(int nodeSeparation) {
		this.nodeSeparation = nodeSeparation;
	}

	public float getNodeOverlap() {
		return nodeOverlap;
	}

	public void setNodeOverlap(float nodeOverlap) {
		this.nodeOverlap = nodeOverlap;
	}

	@Override
	public String toJson() {
		// Gson also writes the inherited fields, and it writes the scale item under its
		// @SerializedName value, such as "depth".
		return new Gson().toJson(this);
	}

	public int getTextDisplayDepth() {
		return textDisplayDepth;
	}

	public void setTextDisplayDepth(int textDisplayDepth) {
		this.textDisplayDepth = textDisplayDepth;
	}

	public ForceDirectedGraphScaleItem getScaleItem() {
		return scaleItem;
	}

	public void setScaleItem(ForceDirectedGraphScaleItem scaleItem) {
		this.scaleItem = scaleItem;
	}

	@Override
	public String toString() {
		return toJson();
	}

	/**
	 * Resets the configuration to sensible defaults.
	 */
	private void setDefaults() {
		// Assigns the inherited fields directly, so these values replace whatever the superclass
		// constructor set.
		textSizePx = 10;
		expandToLevel = 10;
		backgroundColour = 0x00ffffff;
		textColour = 0x00000000;
		linkColour = 0x00808080;
		font = "Arial";
		fontWeight = WordCloudFontWeight.NORMAL;
		fontStyle = WordCloudFontStyle.NORMAL;
		showNonIndexable = true;
		useLeafNodeColour = false;
		nodeColour = 0x00457118;
		leafNodeColour = 0x002a55b5;
		nonIndexableNodeColour = 0x00c92d2d;
		truncatedNodeColour = 0x00848484;
		collapsedNodeColour = 0x00fcbb31;
		lineDistance = 60;
		nodeSize = 20;
		nodeSeparation = -120;
		nodeOverlap = 0;
		textDisplayDepth = 2;
		// Nodes are sized by depth unless another scale item is chosen.
		scaleItem = ForceDirectedGraphScaleItem.DEPTH;
	}
}
