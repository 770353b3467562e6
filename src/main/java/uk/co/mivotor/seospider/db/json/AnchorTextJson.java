/*
 * Converts anchor text metrics between an ApiMetrics2 object and JSON, holding up to ten pairs of
 * text and domain count, and returns an empty string when no key contains AnchorText.
 */
package uk.co.mivotor.seospider.db.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class AnchorTextJson {
	private static final Gson gson = new Gson();

	public static String serialize(ApiMetrics2 apiMetrics2) {
		String anchorElementsCsv = "";
		if (apiMetrics2.keys().stream().anyMatch(k -> k.contains("AnchorText"))) {
			List<AnchorTextEntry> anchorTextEntryList = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				String anchorText = (String) apiMetrics2.get("AnchorText" + i);
				Integer refDomains = (Integer) apiMetrics2.get("RefDomains" + i);
				// Stops at the first incomplete pair, so a gap ends the list: with AnchorText0 to
				// 2 but only RefDomains0 and 1, two entries are kept.
				if (anchorText == null || refDomains == null) break;
				anchorTextEntryList.add(new AnchorTextEntry(anchorText, refDomains));
			}
			AnchorTextList anchorTextList = new AnchorTextList(anchorTextEntryList);
			anchorElementsCsv = gson.toJson(anchorTextList);
		}
		return anchorElementsCsv;
	}

	public static void deserialize(String data, ApiMetrics2 apiMetrics2) {
		AnchorTextList anchorTextList = gson.fromJson(data, AnchorTextList.class);
		// Gson returns null for empty input, so nothing is added in that case.
		if (anchorTextList != null) {
			apiMetrics2.addListItems(anchorTextList.getAnchorTexts());
		}
	}
}
