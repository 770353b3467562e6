package seo.spider.columndata;

import java.util.Comparator;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;

/**
 * One column of a results table: its header, the base name its numbered siblings share, its
 * width and visibility, and how it reads and formats a URL's value.
 */
public abstract class ColumnData implements ColumnPrefsGetter {

	/** Header text; also the key the display strategies and the column preferences use. */
	private final String name;

	/** Name shared by the numbered columns of one kind, e.g. "Title" for "Title 1" and "Title 2". */
	private final String baseName;

	/**
	 * Initial width only; nothing here changes it after construction.
	 */
	private final int width;

	private boolean visible;

	/** Set on columns that are made on demand for one URL, not registered up front. */
	private boolean dynamic;

	/** Searched by the table filter until the user picks other columns. */
	protected boolean defaultSearchEnabled;

	/** Position among the visible columns of a strategy; -1 while hidden. */
	private int columnModelIndex = -1;

	/**
	 * The base name is the name itself, and the column starts visible.
	 */
	protected ColumnData(String name, int width) {
		this(name, name, width, true);
	}

	protected ColumnData(String name, String baseName, int width, boolean visible) {
		this.name = name;
		this.baseName = baseName;
		this.width = width;
		this.visible = visible;
	}

	public abstract Object getValue(AbstractSpiderUrl url);

	public abstract Class<?> getValueType();

	public String getName() {
		return name;
	}

	/**
	 * Same as the name, so preferences keyed by it follow the header text.
	 */
	@Override
	public String getCanonicalName() {
		return name;
	}

	@Override
	public String getBaseName() {
		return baseName;
	}

	/**
	 * Columns of one group stay together in the table; a column is its own group unless a subclass
	 * names a shared one.
	 */
	@Override
	public String getGroupName() {
		return name;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	@Override
	public boolean isDefaultSearchEnabled() {
		return defaultSearchEnabled;
	}

	/**
	 * The index is only stored here; the strategy that lays out the columns sets it.
	 */
	public void setColumnModelIndex(int columnModelIndex) {
		this.columnModelIndex = columnModelIndex;
	}

	/**
	 * Text shown in a cell for a value of this column; an empty cell shows nothing.
	 */
	public String format(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * A comparator for columns that don't sort by their values' natural order; null otherwise.
	 */
	public <T> Comparator<T> getComparator() {
		return null;
	}

	/**
	 * The value is read once, when the property is made; later changes to the URL do not update
	 * it.
	 */
	public ObservableValue<Object> createProperty(AbstractSpiderUrl url) {
		return new ReadOnlyObjectWrapper<>(getValue(url));
	}

	/**
	 * True when the formatted value of this column for the URL matches the whole pattern.
	 */
	public boolean matchesPattern(AbstractSpiderUrl url, Pattern pattern) {
		Object value = getValue(url);
		return value != null && pattern.matcher(format(value)).matches();
	}
}
