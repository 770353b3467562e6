/*
 * Holds five topic and value pairs for Gson, mapped in order to the single-letter keys a to j.
 */
package uk.co.mivotor.seospider.db.json;

import com.google.gson.annotations.SerializedName;

class TopicalTrustFlowData {

	/**
	 * Gson leaves out null fields by default, so a missing topic or value is absent from the JSON.
	 */
	@SerializedName("a")
	private String topic0;
	@SerializedName("b")
	private Long value0;

	@SerializedName("c")
	private String topic1;
	@SerializedName("d")
	private Long value1;

	@SerializedName("e")
	private String topic2;
	@SerializedName("f")
	private Long value2;

	@SerializedName("g")
	private String topic3;
	@SerializedName("h")
	private Long value3;

	@SerializedName("i")
	private String topic4;
	@SerializedName("j")
	private Long value4;

	/**
	 * The no-argument constructor lets Gson create an instance when reading JSON.
	 */
	TopicalTrustFlowData() {
	}

	TopicalTrustFlowData(
		String topic0, Long value0,
		String topic1, Long value1,
		String topic2, Long value2,
		String topic3, Long value3,
		String topic4, Long value4) {
		this.topic0 = topic0;
		this.value0 = value0;
		this.topic1 = topic1;
		this.value1 = value1;
		this.topic2 = topic2;
		this.value2 = value2;
		this.topic3 = topic3;
		this.value3 = value3;
		this.topic4 = topic4;
		this.value4 = value4;
	}

	@Override
	public String toString() {
		return "TrustFlow [TopicalTrustFlow_Topic_0=" + topic0 + ", TopicalTrustFlow_Value_0=" + value0 + ", " +
				"TopicalTrustFlow_Topic_1=" + topic1 + ", TopicalTrustFlow_Value_1=" + value1 + ", " +
				"TopicalTrustFlow_Topic_2=" + topic2 + ", TopicalTrustFlow_Value_2=" + value2 + ", " +
				"TopicalTrustFlow_Topic_3=" + topic3 + ", TopicalTrustFlow_Value_3=" + value3 + ", " +
				"TopicalTrustFlow_Topic_4=" + topic4 + ", TopicalTrustFlow_Value_4=" + value4 + "]";
	}
}
