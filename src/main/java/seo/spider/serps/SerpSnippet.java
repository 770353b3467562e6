package seo.spider.serps;

/**
 * Reports widths in characters of plain text, but compares against a max width from a FontSpec.
 */
public class SerpSnippet {
	private final SerpSource text;
	private final FontSpec limit;

	public SerpSnippet(SerpSource snippet_text, FontSpec boundary) {
		text = snippet_text;
		limit = boundary;
	}

	public String getText() {
		return text.getText();
	}

	// the length of the complete string, excluding html entities and tags
	public int getFullWidth() {
		return SERPHelpers.toPlainText(text.getFullText()).length();
	}

	// the length of the trimmed string, excluding html entities and tags
	public int getTrimmedWidth() {
		// A trailing ellipsis is removed first so that it does not count as retained content.
		return SERPHelpers.toPlainText(text.getTrimmedText().replaceAll("\u2026$", "")).length();
	}

	// the number of characters which should be removed from the raw html
	// stream based on the snippet's trimmed content
	public int getOverflowWidth() {
		return getFullWidth() - getTrimmedWidth();
	}

	// the location of the cutoff
	public int getCutoffIndex() {
		return this.text.getCutoff();
	}

	/**
	 * Negative when the cutoff lies past the max width.
	 */
	public int getRemainingWidth() {
		return limit.getMaxWidth() - text.getCutoff();
	}

	public int getMaxWidth() {
		return limit.getMaxWidth();
	}

}
