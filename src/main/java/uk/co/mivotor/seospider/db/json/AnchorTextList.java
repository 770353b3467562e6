/*
 * Wraps the entry list so that Gson writes an object whose single key a holds the array of
 * entries.
 */
package uk.co.mivotor.seospider.db.json;

import java.util.List;

import com.google.gson.annotations.SerializedName;

class AnchorTextList {
	@SerializedName("a")
	private List<AnchorTextEntry> anchorTexts;

	AnchorTextList() {
	}

	AnchorTextList(List<AnchorTextEntry> anchorTexts) {
		this.anchorTexts = anchorTexts;
	}

	List<AnchorTextEntry> getAnchorTexts() {
		return anchorTexts;
	}

	@Override
	public String toString() {
		return "AnchorText [mData=" + anchorTexts + "]";
	}
}
