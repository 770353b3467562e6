package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * The d3 categorical colour schemes a word cloud can be coloured with. Each holds the scheme's
 * colours as concatenated six-digit hex values, for the sample shown in the picker.
 */
@DontObfuscate
public enum WordCloudColourScheme {
	/**
	 * Each colour string is six hex digits per colour, with no separator. The SerializedName, the
	 * JS name and the d3 scheme name must stay identical.
	 */
	@SerializedName("schemeCategory10") CATEGORY10("Category 10", "schemeCategory10", "1f7d285f8bd290f4d69656ce786970586f612821b8900e4a48807568b9c2"),
	@SerializedName("schemeAccent") ACCENT("Accent", "schemeAccent", "7fc97fbeaed4fdc086ffff99386cb0f0027fbf5b17666666"),
	@SerializedName("schemeDark2") DARK2("Dark 2", "schemeDark2", "1b9e77d95f027570b3e7298a66a61ee6ab02a6761d666666"),
	@SerializedName("schemePaired") PAIRED("Paired", "schemePaired", "a6cee31f78b4b2df8a33a02cfb9a99e31a1cfdbf6fff7f00cab2d66a3d9affff99b15928"),
	@SerializedName("schemePastel1") PASTEL1("Pastel 1", "schemePastel1", "fbb4aeb3cde3ccebc5decbe4fed9a6ffffcce5d8bdfddaecf2f2f2"),
	@SerializedName("schemePastel2") PASTEL2("Pastel 2", "schemePastel2", "b3e2cdfdcdaccbd5e8f4cae4e6f5c9fff2aef1e2cccccccc"),
	@SerializedName("schemeSet1") SET1("Set 1", "schemeSet1", "e41a1c377eb84daf4a984ea3ff7f00ffff33a65628f781bf999999"),
	@SerializedName("schemeSet2") SET2("Set 2", "schemeSet2", "66c2a5fc8d628da0cbe78ac3a6d854ffd92fe5c494b3b3b3"),
	@SerializedName("schemeSet3") SET3("Set 3", "schemeSet3", "8dd3c7ffffb3bebadafb807280b1d3fdb462b3de69fccde5d9d9d9bc80bdccebc5ffed6f"),
	@SerializedName("schemeTableau10") TABLEAU10("Tableau 10", "schemeTableau10", "4e79a7f28e2ce1575976b7b259a14fedc949af7aa1ff9da79c755fbab0ab"),
	;

	/**
	 * Side of each sample square, in pixels.
	 */
	private static final int SAMPLE_SIZE = 12;

	final String mLocalisedName;
	final String mJsName;
	private final String mColours;

	WordCloudColourScheme(String localisedName, String jsName, String colours) {
		mLocalisedName = localisedName;
		mJsName = jsName;
		mColours = colours;
	}

	/**
	 * @return the name of the d3 scheme the JavaScript layer colours words with
	 */
	public String getJsName() {
		return mJsName;
	}

	/**
	 * A row of squares, one per colour of the scheme.
	 */
	public Node createColourSample() {
		HBox sample = new HBox(1);
		// Steps six characters at a time, and a trailing fragment shorter than six is ignored. A
		// 60-character string gives 10 squares.
		for (int i = 0; i + 6 <= mColours.length(); i += 6) {
			sample.getChildren().add(new Rectangle(SAMPLE_SIZE, SAMPLE_SIZE, Color.web("#" + mColours.substring(i, i + 6))));
		}
		return sample;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}
}
