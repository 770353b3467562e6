/*
 * Holds one anchor text and its referring domain count, which Gson writes under the short keys a
 * and b.
 */
package uk.co.mivotor.seospider.db.json;

import com.google.gson.annotations.SerializedName;

class AnchorTextEntry {

	@SerializedName("a")
	private String anchorText;

	@SerializedName("b")
	private int refDomains;

	AnchorTextEntry() {
	}

	AnchorTextEntry(String anchorText, int refDomains) {
		this.anchorText = anchorText;
		this.refDomains = refDomains;
	}

	@Override
	public String toString() {
		return "Data [AnchorText=" + anchorText + ", RefDomains=" + refDomains + "]";
	}
}
