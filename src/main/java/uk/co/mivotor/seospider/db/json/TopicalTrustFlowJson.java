/*
 * Serializes the five topical trust flow topic and value metrics of an ApiMetrics2 object to JSON
 * and reads them back, returning an empty string when no topic key is present.
 */
package uk.co.mivotor.seospider.db.json;

import com.google.gson.Gson;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class TopicalTrustFlowJson {
	private static final Gson gson = new Gson();

	public static String serialize(ApiMetrics2 apiMetrics2) {
		String topicalTrustFlowElementsCsv = "";
		// Any key containing TopicalTrustFlow_Topic triggers output; any of the ten metrics that
		// is missing is passed as null.
		if (apiMetrics2.keys().stream().anyMatch(k -> k.contains("TopicalTrustFlow_Topic"))) {
			// A stored value that is not a String or Long, such as an Integer, makes its cast
			// throw ClassCastException.
			TopicalTrustFlowData trustFlowTopics = new TopicalTrustFlowData(
				(String) apiMetrics2.get("TopicalTrustFlow_Topic_0"),
				(Long) apiMetrics2.get("TopicalTrustFlow_Value_0"),
				(String) apiMetrics2.get("TopicalTrustFlow_Topic_1"),
				(Long) apiMetrics2.get("TopicalTrustFlow_Value_1"),
				(String) apiMetrics2.get("TopicalTrustFlow_Topic_2"),
				(Long) apiMetrics2.get("TopicalTrustFlow_Value_2"),
				(String) apiMetrics2.get("TopicalTrustFlow_Topic_3"),
				(Long) apiMetrics2.get("TopicalTrustFlow_Value_3"),
				(String) apiMetrics2.get("TopicalTrustFlow_Topic_4"),
				(Long) apiMetrics2.get("TopicalTrustFlow_Value_4")
			);
			topicalTrustFlowElementsCsv = gson.toJson(trustFlowTopics);
		}
		return topicalTrustFlowElementsCsv;
	}

	public static void deserialize(String data, ApiMetrics2 apiMetrics2) {
		TopicalTrustFlowData trustFlowTopics = gson.fromJson(data, TopicalTrustFlowData.class);
		// A null result, as from empty input, adds nothing.
		if (trustFlowTopics != null) {
			apiMetrics2.addFields(trustFlowTopics);
		}
	}
}
