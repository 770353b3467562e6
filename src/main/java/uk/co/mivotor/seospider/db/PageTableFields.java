/*
 * Declares the columns of the page table, each pairing a column name with an SQL type and the
 * input/output type used to read or write it. Most are single columns; repeated values such as
 * titles, headings, robots tags and canonicals get a count column plus a fixed number of numbered
 * columns built by numberedFields. allFields gathers everything into one ordered list, ending with
 * the fields that MetaTable and MetaRefreshTable define.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.TableFieldDataType.string;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.data.MetaRefreshTable;
import uk.co.mivotor.seospider.data.MetaTable;

/**
 * Page table fields.
 */
public class PageTableFields {

	/**
	 * The primary URL column object from UrlColumns is reused here rather than redefined, so both
	 * places share one definition.
	 */
	public static final TableField pageId = UrlColumns.primaryUrlColumn;
	public static final TableField responseMsg = new TableField("response_msg", string(4000), DbInputOutputType.STRING);
	public static final TableField responseCode = new TableField("response_code", "INT", DbInputOutputType.INT);
	public static final TableField responseTimeMs = new TableField("response_time_ms", "BIGINT", DbInputOutputType.LONG);
	public static final TableField md5sum = new TableField("md5sum", string(4000), DbInputOutputType.STRING);
	public static final TableField pageSize = new TableField("page_size", "INT", DbInputOutputType.INT);
	public static final TableField lastModifiedDate = new TableField("last_modified_date", string(4000), DbInputOutputType.STRING);
	public static final TableField crawlDepth = new TableField("crawl_depth", "INT", DbInputOutputType.INT);
	/**
	 * Boolean columns are declared NOT NULL with a FALSE default, so a row that omits them still
	 * reads back as false.
	 */
	public static final TableField isInternal = new TableField("is_internal", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField contentType = new TableField("content_type", string(4000), DbInputOutputType.STRING);
	public static final TableField originalContent = new TableField("original_content", "CLOB(500M)", DbInputOutputType.CLOB);
	public static final TableField renderedContent = new TableField("rendered_content", "CLOB(500M)", DbInputOutputType.CLOB);
	public static final TableField httpHeaderCanonical = new TableField("http_header_canonical", string(4000), DbInputOutputType.STRING);
	public static final TableField wordCount = new TableField("word_count", "INT", DbInputOutputType.INT);
	public static final TableField crawlCount = new TableField("crawl_count", "INT", DbInputOutputType.INT);
	public static final TableField redirectCount = new TableField("redirect_count", "INT", DbInputOutputType.INT);
	public static final TableField crawlInEscapedFragmentForm = new TableField("crawl_in_escaped_fragment_form", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField blockedByRobotsTxt = new TableField("blocked_by_robots_txt", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField matchedRobotsTxtLine = new TableField("matched_robots_txt_line", string(4000), DbInputOutputType.STRING);
	public static final TableField rootUrl = new TableField("root_url", string(4000), DbInputOutputType.STRING);
	/**
	 * The ratio defaults to 0 and cannot be null.
	 */
	public static final TableField textToHtmlRatio = new TableField("text_to_html_ratio", "DOUBLE PRECISION DEFAULT 0 NOT NULL", DbInputOutputType.DOUBLE);
	/**
	 * These INTEGER NOT NULL columns have no default, so an insert that leaves one out is rejected
	 * by the database.
	 */
	public static final TableField numInternalOutlinks = new TableField("num_internal_outlinks", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final TableField numExternalOutlinks = new TableField("num_external_outlinks", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final TableField numUniqueInternalOutlinks = new TableField("num_unique_internal_outlinks", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final TableField numUniqueExternalOutlinks = new TableField("num_unique_external_outlinks", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final TableField loadedAsAResource = new TableField("loaded_as_a_resource", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField numTitles = new TableField("num_titles", "INTEGER NOT NULL", DbInputOutputType.INT);
	/**
	 * Expands into the two columns title_1 and title_2; the template passed in is used only for
	 * its name and types.
	 */
	public static final List<TableField> titles = numberedFields(2, new TableField("title", string(4000), DbInputOutputType.STRING));
	public static final TableField numH1 = new TableField("num_h1", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final List<TableField> h1s = numberedFields(2, new TableField("h1", string(4000), DbInputOutputType.STRING));
	public static final TableField numH2 = new TableField("num_h2", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final List<TableField> h2s = numberedFields(2, new TableField("h2", string(4000), DbInputOutputType.STRING));
	public static final TableField numXRobots = new TableField("num_xrobots", "INTEGER NOT NULL", DbInputOutputType.INT);
	/**
	 * Expands into twenty columns, x_robot_tag_1 through x_robot_tag_20.
	 */
	public static final List<TableField> xRobotTags = numberedFields(20, new TableField("x_robot_tag", string(4000), DbInputOutputType.STRING));
	public static final TableField numCanonicals = new TableField("num_canonicals", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final List<TableField> canonicals = numberedFields(2, new TableField("canonical", string(4000), DbInputOutputType.STRING));
	public static final TableField isAmpHtml = new TableField("is_amp_html", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);

	/**
	 * Builds a new list on each call, so callers may change it freely. The order is the single
	 * columns, then each count column followed by its numbered columns, then the meta and
	 * meta-refresh fields.
	 */
	public static List<TableField> allFields() {
		List<TableField> allFields = new ArrayList<>();

		// isAmpHtml is declared last among the fields but is placed here with the single columns,
		// ahead of every count group.
		allFields.addAll(Arrays.asList(pageId, responseMsg, responseCode, responseTimeMs, md5sum, pageSize,
				lastModifiedDate, crawlDepth, isInternal, contentType, originalContent, renderedContent, httpHeaderCanonical,
				wordCount, crawlCount, redirectCount, crawlInEscapedFragmentForm, blockedByRobotsTxt, matchedRobotsTxtLine,
				rootUrl, textToHtmlRatio, numInternalOutlinks, numExternalOutlinks, numUniqueInternalOutlinks,
				numUniqueExternalOutlinks, loadedAsAResource, isAmpHtml));

		allFields.add(numTitles);
		allFields.addAll(titles);

		allFields.add(numH1);
		allFields.addAll(h1s);

		allFields.add(numH2);
		allFields.addAll(h2s);

		allFields.add(numXRobots);
		allFields.addAll(xRobotTags);

		allFields.add(numCanonicals);
		allFields.addAll(canonicals);

		// Fields owned by MetaTable and MetaRefreshTable come after all of this class's own
		// columns.
		allFields.addAll(MetaTable.fields);
		allFields.addAll(MetaRefreshTable.fields);

		return allFields;
	}

	// creates n copies of the field, named <name>_1 to <name>_n
	public static List<TableField> numberedFields(int n, TableField tableField) {
		// When n is zero or negative the loop never runs and an empty list is returned.
		List<TableField> fields = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			// Each copy keeps the template's SQL type and input/output type and changes only the
			// name, so with n = 2 and "h1" both h1_1 and h1_2 get the template's string(4000)
			// type.
			fields.add(new TableField(tableField.getFieldName() + "_" + i, tableField.getFieldType(), tableField.getDbInputOutputType()));
		}

		return fields;
	}

}
