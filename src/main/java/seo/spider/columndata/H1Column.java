/*
 * A column showing one H1 of a URL, chosen by its 1-based number: H1Column(2) is named H1-2 and
 * shows the second entry of the URL's H1 list, or an empty string when there are fewer than two.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H1Column extends H1GroupColumn {

	/**
	 * Zero-based list position, one less than the number in the column name.
	 */
	private int	rowIndex;

	public H1Column(final int h1Number, final boolean visible) {
		super(buildHeaderName(h1Number), "H1", 400, visible);
		rowIndex = h1Number - 1;
	}

	public H1Column(final int h1Number) {
		this(h1Number, true);
	}

	public static String buildHeaderName(final int h1Number) {
		StringBuilder sb = new StringBuilder();
		sb.append("H1");
		sb.append("-");
		sb.append(h1Number);
		return sb.toString();
	}

	@Override
	public Object getValue(final AbstractSpiderUrl url) {
		String text = "";

		List<String> h1List = url.getH1s();

		if (rowIndex < h1List.size()) {
			text = h1List.get(rowIndex);
		}

		return text;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}

}
