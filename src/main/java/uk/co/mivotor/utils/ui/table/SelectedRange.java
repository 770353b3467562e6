package uk.co.mivotor.utils.ui.table;

/**
 * The selected range of rows and columns.
*/
final class SelectedRange {

	// The min row of the selected range
	private int minRow;
	// The max row of the selected range
	private int maxRow;
	// The min column of the selected range
	private int minColumn;
	// The max column of the selected range
	private int maxColumn;

	public SelectedRange(int minRow, int maxRow, int minColumn, int maxColumn) {
		this.minRow = minRow;
		this.maxRow = maxRow;
		this.minColumn = minColumn;
		this.maxColumn = maxColumn;
	}

	public final int getMinRow() {
		return minRow;
	}

	public final int getMaxRow() {
		return maxRow;
	}

	public final int getMinColumn() {
		return minColumn;
	}

	public final int getMaxColumn() {
		return maxColumn;
	}

	/**
	 * The setters do not check that the min stays at or below the max.
	 */
	public final void setMinRow(int minRow) {
		this.minRow = minRow;
	}

	public final void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public final void setMinColumn(int minColumn) {
		this.minColumn = minColumn;
	}

	public final void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

	/**
	 * Normalises two anchors in any order, so anchors (5,1) and (2,3) give rows 2 to 5 and columns
	 * 1 to 3.
	 */
	public static SelectedRange fromAnchors(Anchor anchor1,
														 Anchor anchor2) {
		final int minRow = Math.min(anchor1.row(), anchor2.row());
		final int maxRow = Math.max(anchor1.row(), anchor2.row());
		final int minColumn = Math.min(anchor1.column(), anchor2.column());
		final int maxColumn = Math.max(anchor1.column(), anchor2.column());

		return new SelectedRange(minRow, maxRow, minColumn, maxColumn);
	}

	@Override
	public final String toString() {
		return "SelectedRange [mMinRow=" + minRow + ", mMaxRow=" + maxRow + ", mMinColumn="
			+ minColumn + ", mMaxColumn=" + maxColumn + "]";
	}
}
