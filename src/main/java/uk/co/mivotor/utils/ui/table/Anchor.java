package uk.co.mivotor.utils.ui.table;

/**
 * A cell position (row and column) anchoring a selection
*/
final class Anchor {

	private final int row;
	private final int column;

	public Anchor(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public final int row() {
		return row;
	}

	public final int column() {
		return column;
	}

	@Override
	public final String toString() {
		return "Anchor [mRow=" + row + ", mColumn=" + column + "]";
	}
}
