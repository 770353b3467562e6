/*
 * Holds the settings for the tree visualisation, on top of the shared URL-visualisation settings
 * it inherits. The no-argument constructor fills every field, inherited ones included, with
 * defaults. The copy constructor and copy() build an independent instance. toJson and toString
 * both produce the Gson JSON, which writes the orientation as its hyphenated name.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class TreeVisConfiguration extends AbstractUrlVisConfiguration {
	private int duration;
	private int levelWidth;
	private Orientation orientation;
	private int nodeSize;

	public TreeVisConfiguration() {
		setDefaults();
	}

	public TreeVisConfiguration(TreeVisConfiguration configuration) {
		// The superclass copies the shared settings. Only the four fields declared here are copied
		// below, so any new field needs its own line.
		super(configuration);
		this.duration = configuration.duration;
		this.levelWidth = configuration.levelWidth;
		this.orientation = configuration.orientation;
		this.nodeSize = configuration.nodeSize;
	}

	/**
	 * Creates a <em>copy</em> of the existing configuration.
	 *
	 * @return A copy of this configuration
	 */
	@Override
	public TreeVisConfiguration copy() {
		return new TreeVisConfiguration(this);
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLevelWidth() {
		return levelWidth;
	}

	public void setLevelWidth(int levelWidth) {
		this.levelWidth = levelWidth;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public int getNodeSize() {
		return nodeSize;
	}

	public void setNodeSize(int nodeSize) {
		this.nodeSize = nodeSize;
	}

	@Override
	public String toJson() {
		// Gson includes the inherited fields, and it serialises the orientation through its
		// @SerializedName value, such as "left-to-right".
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		return toJson();
	}

	/**
	 * Resets the configuration to sensible defaults.
	 */
	private void setDefaults() {
		// Assigns the inherited fields directly, replacing anything the superclass constructor
		// set.
		textSizePx = 12;
		expandToLevel = 10;
		backgroundColour = 0x00ffffff;
		textColour = 0x00000000;
		linkColour = 0x00909090;
		font = "Arial";
		fontWeight = WordCloudFontWeight.NORMAL;
		fontStyle = WordCloudFontStyle.NORMAL;
		showNonIndexable = true;
		useLeafNodeColour = false;
		nodeColour = 0x00385915;
		leafNodeColour = 0x002a55b5;
		nonIndexableNodeColour = 0x00c92d2d;
		truncatedNodeColour = 0x00000000;
		collapsedNodeColour = 0x00bbdd5e;
		duration = 750;
		levelWidth = 180;
		orientation = Orientation.LEFT_TO_RIGHT;
		nodeSize = 15;
	}

	@DontObfuscate
	public enum Orientation {
		/**
		 * Each constant's serialised name equals the text toString returns, so the JSON value and
		 * the displayed text are the same string.
		 */
		@SerializedName("right-to-left") RIGHT_TO_LEFT("right-to-left"),
		@SerializedName("left-to-right") LEFT_TO_RIGHT("left-to-right"),
		@SerializedName("top-to-bottom") TOP_TO_BOTTOM("top-to-bottom"),
		@SerializedName("bottom-to-top") BOTTOM_TO_TOP("bottom-to-top"),
		;

		private final String mLocalisedName;

		Orientation(String localisedName) {
			mLocalisedName = localisedName;
		}

		@Override
		public String toString() {
			return mLocalisedName;
		}
	}
}
