/*
 * Lists backlink metrics as one constant per metric and request level, each bundling a display
 * name, the level, a ColumnBinding and the command string returned by getCommand. The binding
 * supplies two parts. Its list of ColumnMetaData is what createColumns turns into MajesticColumn
 * objects and what getColumnNames turns into matching header strings. Its ColumnAccessors is what
 * readValue and writeValue use to move the item's stored value in and out of an ApiMetrics2. The
 * three static create helpers build those bindings while each constant is constructed.
 */
package seo.spider.columndata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.db.json.AnchorTextJson;
import uk.co.mivotor.seospider.db.json.TopicalTrustFlowJson;

public enum MajesticMetricsItem {

	/**
	 * The exact URL, subdomain and domain groups each repeat the same thirteen metrics; a constant
	 * differs from its counterparts only in request level.
	 */
	EXTERNAL_BACKLINKS_EXACT("External Backlinks", MajesticRequestLevel.EXACT_URL, createSingleMetaData("ExtBackLinks"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_EXACT("Referring Domains", MajesticRequestLevel.EXACT_URL, createSingleMetaData("RefDomains"), "GetIndexItemInfo"),
	TRUST_FLOW_EXACT("Trust Flow", MajesticRequestLevel.EXACT_URL, createSingleMetaData("TrustFlow"), "GetIndexItemInfo"),
	CITATION_FLOW_EXACT("Citation Flow", MajesticRequestLevel.EXACT_URL, createSingleMetaData("CitationFlow"), "GetIndexItemInfo"),
	REFERRING_IPS_EXACT("Referring IPs", MajesticRequestLevel.EXACT_URL, createSingleMetaData("RefIPs"), "GetIndexItemInfo"),
	REFERRING_SUBNETS_EXACT("Referring Subnets", MajesticRequestLevel.EXACT_URL, createSingleMetaData("RefSubNets"), "GetIndexItemInfo"),
	INDEXED_URLS_EXACT("Indexed URLs", MajesticRequestLevel.EXACT_URL, createSingleMetaData("IndexedURLs"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_EDU_EXACT("External Backlinks EDU", MajesticRequestLevel.EXACT_URL, createSingleMetaData("ExtBackLinksEDU"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_GOV_EXACT("External Backlinks GOV", MajesticRequestLevel.EXACT_URL, createSingleMetaData("ExtBackLinksGOV"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_EDU_EXACT("Referring Domains EDU", MajesticRequestLevel.EXACT_URL, createSingleMetaData("RefDomainsEDU"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_GOV_EXACT("Referring Domains GOV", MajesticRequestLevel.EXACT_URL, createSingleMetaData("RefDomainsGOV"), "GetIndexItemInfo"),
	/**
	 * Topics expand to ten columns (five topic and value pairs) and anchor text to twenty (ten
	 * text and ref-domain pairs); every other item has one column.
	 */
	TRUST_FLOWS_TOPICS_EXACT("Trust Flow Topics", MajesticRequestLevel.EXACT_URL, createTopicalTrustFlowMetaData(), "GetIndexItemInfo"),
	ANCHOR_TEXT_EXACT("Anchor Text", MajesticRequestLevel.EXACT_URL, createAnchorTextMetaData(), "GetAnchorText"),

	EXTERNAL_BACKLINKS_SUBDOMAIN("External Backlinks", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("ExtBackLinks"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_SUBDOMAIN("Referring Domains", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("RefDomains"), "GetIndexItemInfo"),
	TRUST_FLOW_SUBDOMAIN("Trust Flow", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("TrustFlow"), "GetIndexItemInfo"),
	CITATION_FLOW_SUBDOMAIN("Citation Flow", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("CitationFlow"), "GetIndexItemInfo"),
	REFERRING_IPS_SUBDOMAIN("Referring IPs", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("RefIPs"), "GetIndexItemInfo"),
	REFERRING_SUBNETS_SUBDOMAIN("Referring Subnets", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("RefSubNets"), "GetIndexItemInfo"),
	INDEXED_URLS_SUBDOMAIN("Indexed URLs", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("IndexedURLs"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_EDU_SUBDOMAIN("External Backlinks EDU", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("ExtBackLinksEDU"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_GOV_SUBDOMAIN("External Backlinks GOV", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("ExtBackLinksGOV"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_EDU_SUBDOMAIN("Referring Domains EDU", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("RefDomainsEDU"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_GOV_SUBDOMAIN("Referring Domains GOV", MajesticRequestLevel.SUBDOMAIN, createSingleMetaData("RefDomainsGOV"), "GetIndexItemInfo"),
	TRUST_FLOWS_TOPICS_SUBDOMAIN("Trust Flow Topics", MajesticRequestLevel.SUBDOMAIN, createTopicalTrustFlowMetaData(), "GetIndexItemInfo"),
	ANCHOR_TEXT_SUBDOMAIN("Anchor Text", MajesticRequestLevel.SUBDOMAIN, createAnchorTextMetaData(), "GetAnchorText"),

	EXTERNAL_BACKLINKS_DOMAIN("External Backlinks", MajesticRequestLevel.DOMAIN, createSingleMetaData("ExtBackLinks"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_DOMAIN("Referring Domains", MajesticRequestLevel.DOMAIN, createSingleMetaData("RefDomains"), "GetIndexItemInfo"),
	TRUST_FLOW_DOMAIN("Trust Flow", MajesticRequestLevel.DOMAIN, createSingleMetaData("TrustFlow"), "GetIndexItemInfo"),
	CITATION_FLOW_DOMAIN("Citation Flow", MajesticRequestLevel.DOMAIN, createSingleMetaData("CitationFlow"), "GetIndexItemInfo"),
	REFERRING_IPS_DOMAIN("Referring IPs", MajesticRequestLevel.DOMAIN, createSingleMetaData("RefIPs"), "GetIndexItemInfo"),
	REFERRING_SUBNETS_DOMAIN("Referring Subnets", MajesticRequestLevel.DOMAIN, createSingleMetaData("RefSubNets"), "GetIndexItemInfo"),
	INDEXED_URLS_DOMAIN("Indexed URLs", MajesticRequestLevel.DOMAIN, createSingleMetaData("IndexedURLs"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_EDU_DOMAIN("External Backlinks EDU", MajesticRequestLevel.DOMAIN, createSingleMetaData("ExtBackLinksEDU"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_GOV_DOMAIN("External Backlinks GOV", MajesticRequestLevel.DOMAIN, createSingleMetaData("ExtBackLinksGOV"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_EDU_DOMAIN("Referring Domains EDU", MajesticRequestLevel.DOMAIN, createSingleMetaData("RefDomainsEDU"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_GOV_DOMAIN("Referring Domains GOV", MajesticRequestLevel.DOMAIN, createSingleMetaData("RefDomainsGOV"), "GetIndexItemInfo"),
	TRUST_FLOWS_TOPICS_DOMAIN("Trust Flow Topics", MajesticRequestLevel.DOMAIN, createTopicalTrustFlowMetaData(), "GetIndexItemInfo"),
	ANCHOR_TEXT_DOMAIN("Anchor Text", MajesticRequestLevel.DOMAIN, createAnchorTextMetaData(), "GetAnchorText"),

	/**
	 * The combined HTTP and HTTPS level has nine items: trust flow, citation flow, topics and
	 * anchor text have no constant at this level.
	 */
	EXTERNAL_BACKLINS_HTTP_AND_HTTPS("External Backlinks", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("ExtBackLinks"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_HTTP_AND_HTTPS("Referring Domains", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("RefDomains"), "GetIndexItemInfo"),
	REFERRING_IPS__HTTP_AND_HTTPS("Referring IPs", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("RefIPs"), "GetIndexItemInfo"),
	REFERRING_SUBNETS_HTTP_AND_HTTPS("Referring Subnets", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("RefSubNets"), "GetIndexItemInfo"),
	INDEXED_URLS__HTTP_AND_HTTPS("Indexed URLs", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("IndexedURLs"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_EDU_HTTP_AND_HTTPS("External Backlinks EDU", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("ExtBackLinksEDU"), "GetIndexItemInfo"),
	EXTERNAL_BACKLINKS_GOV_HTTP_AND_HTTPS("External Backlinks GOV", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("ExtBackLinksGOV"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_EDU_HTTP_AND_HTTPS("Referring Domains EDU", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("RefDomainsEDU"), "GetIndexItemInfo"),
	REFERRING_DOMAINS_GOV_HTTP_AND_HTTPS("Referring Domains GOV", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL, createSingleMetaData("RefDomainsGOV"), "GetIndexItemInfo");

	private final String						mName;
	private final MajesticRequestLevel			mRequestLevel;
	/**
	 * Per-column descriptions from the binding; there are 1, 10 or 20 of them, depending on which
	 * helper built the binding.
	 */
	private final List<ColumnMetaData>			mColumnDatas;
	private final String						mCommand;
	/**
	 * Getter, setter and type of the item's single stored value. For topics and anchor text this
	 * is one String from the matching serialize method rather than a value per column.
	 */
	private final ColumnAccessors	mDbMetaData;

	/**
	 * Unpacks the binding into its columns and accessors; the binding object itself is not kept.
	 */
	MajesticMetricsItem(final String name, final MajesticRequestLevel requestLevel, final ColumnBinding columnBinding, final String command) {
		mName = name;
		mRequestLevel = requestLevel;
		mColumnDatas = columnBinding.getColumns();
		mDbMetaData = columnBinding.getAccessors();
		mCommand = command;
	}

	public String getFullName() {
		return "Majestic " + mName;
	}

	public String getName() {
		return mName;
	}

	public MajesticRequestLevel getRequestLevel() {
		return mRequestLevel;
	}

	/**
	 * Header strings in the same order as the columns from createColumns. Each built column name
	 * is passed with the level's display name through MajesticColumn.buildName.
	 */
	public List<String> getColumnNames() {
		List<String> result = new ArrayList<>();

		for (ColumnMetaData columnData : mColumnDatas) {
			String columnName = MajesticColumn.buildName(buildColumnName(columnData), mRequestLevel.getDisplayName());
			result.add(columnName);
		}
		return result;
	}

	/**
	 * Each call builds new column objects; every column shares the caller's results supplier and
	 * takes its extractor and value type from its own ColumnMetaData.
	 */
	public List<ColumnData> createColumns(final Supplier<SpiderResultsBundle> resultsSupplier) {
		List<ColumnData> columns = new ArrayList<>();
		for (ColumnMetaData columnMetaData : mColumnDatas) {
			MajesticColumn majesticColumn = new MajesticColumn(buildColumnName(columnMetaData), mRequestLevel, resultsSupplier, columnMetaData.getExtractor(), columnMetaData.getType());
			columns.add(majesticColumn);
		}
		return columns;
	}

	public String getCommand() {
		return mCommand;
	}

	/**
	 * Type of the stored value, Long for single metrics and String for topics and anchor text. It
	 * can differ from the per-column types given to createColumns.
	 */
	public Class<?> getValueType() {
		return mDbMetaData.getValueType();
	}

	/**
	 * For single metrics the getter is metrics.get of the metric key; for the others it serializes
	 * the metrics into one String.
	 */
	public Object readValue(final ApiMetrics2 apiMetrics) {
		return mDbMetaData.getGetter().apply(apiMetrics);
	}

	/**
	 * Single metrics put val under their key unchanged. The others cast val to String and pass it
	 * with the metrics to deserialize, so val must then be a String or the cast fails.
	 */
	public void writeValue(final Object val, final ApiMetrics2 apiMetrics) {
		mDbMetaData.getSetter().accept(val, apiMetrics);
	}

	@Override
	public String toString() {
		return "AbstractMajesticMetricsItem [" + "mName=" + mName + ", mRequestLevel=" + mRequestLevel + "" + "]";
	}

	/**
	 * Example: Trust Flow with an empty sub-name gives Majestic Trust Flow. The first anchor-text
	 * pair gives Majestic Anchor Text 1 and Majestic Anchor Text Ref Domains 1.
	 */
	private String buildColumnName(final ColumnMetaData columnMetaData) {
		String columnName = getFullName();
		// An empty sub-name adds nothing, which keeps a trailing space off single-metric names.
		if (!columnMetaData.getName().isEmpty()) {
			columnName += (" " + columnMetaData.getName());
		}
		return columnName;
	}

	/**
	 * Like the other helpers, this runs from constant initializers, so it must not rely on the
	 * enum's static fields, which are not yet set at that point.
	 */
	private static ColumnBinding createAnchorTextMetaData() {
		List<ColumnMetaData> columnMetaDataList = new ArrayList<>();
		for (int i=0; i < 10; ++i) {
			final int idx = i;
			// Labels are 1-based but metric keys are 0-based. With i = 0 the label 1 reads key
			// AnchorText0, and Ref Domains 1 reads RefDomains0.
			columnMetaDataList.add(new ColumnMetaData(Integer.toString(i + 1), metrics -> metrics.get("AnchorText" + idx), String.class));
			columnMetaDataList.add(new ColumnMetaData("Ref Domains " + (i + 1), metrics -> metrics.get("RefDomains" + idx), Integer.class));
		}
		// The whole item is stored as one String, while the twenty columns each read their own key
		// from the metrics.
		ColumnAccessors accessors = new ColumnAccessors(AnchorTextJson::serialize, (s, metrics) -> AnchorTextJson.deserialize((String) s, metrics), String.class);
		return new ColumnBinding(columnMetaDataList, accessors);
	}

	private static ColumnBinding createTopicalTrustFlowMetaData() {
		List<ColumnMetaData> columnMetaDataList = new ArrayList<>();
		for (int i=0; i < 5; ++i) {
			final int idx = i;
			columnMetaDataList.add(new ColumnMetaData("Topic " + (i + 1), metrics -> metrics.get("TopicalTrustFlow_Topic_" + idx), String.class));
			// Topic names are typed String and values Long; keys run from _0 to _4 against labels
			// 1 to 5.
			columnMetaDataList.add(new ColumnMetaData("Value " + (i + 1), metrics -> metrics.get("TopicalTrustFlow_Value_" + idx), Long.class));
		}
		ColumnAccessors accessors = new ColumnAccessors(TopicalTrustFlowJson::serialize, (s, metrics) -> TopicalTrustFlowJson.deserialize((String) s, metrics), String.class);
		return new ColumnBinding(columnMetaDataList, accessors);
	}

	/**
	 * One column with an empty sub-name. Its extractor and the stored-value getter read the same
	 * key, so the displayed and stored values come from one entry.
	 */
	private static ColumnBinding createSingleMetaData(final String metricName) {
		List<ColumnMetaData> columnMetaDataList = Arrays.asList(new ColumnMetaData("", metrics -> metrics.get(metricName), Long.class));
		// The setter puts whatever object it receives under the key, with no conversion to Long.
		ColumnAccessors accessors = new ColumnAccessors(metrics -> metrics.get(metricName), (s, metrics) -> metrics.put(metricName, (Object) s), Long.class);
		return new ColumnBinding(columnMetaDataList, accessors);
	}
}
