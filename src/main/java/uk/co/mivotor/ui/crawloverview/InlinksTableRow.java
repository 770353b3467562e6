/*
 * Holds one row of the unique-inlinks table as JavaFX properties, so that a bound table cell
 * updates when a value is set. equals compares the four held values, and UniqueInlinksTable uses
 * it to decide whether an existing row needs rewriting.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class InlinksTableRow
{

	final SimpleIntegerProperty position;
	final SimpleStringProperty uniqueInlinks;
	final SimpleIntegerProperty uriCount;
	final SimpleStringProperty percentOfTotal;

	InlinksTableRow(int position, String uniqueInlinks, int uriCount, String percentOfTotal)
	{
		this.position = new SimpleIntegerProperty(position);
		this.uniqueInlinks = new SimpleStringProperty(uniqueInlinks);
		this.uriCount = new SimpleIntegerProperty(uriCount);
		this.percentOfTotal = new SimpleStringProperty(percentOfTotal);
	}

	@Override
	public int hashCode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(final Object other)
	{
		if (this == other)
		{
			return true;
		}

		if (!(other instanceof InlinksTableRow))
		{
			return false;
		}

		final InlinksTableRow otherRow = (InlinksTableRow) other;
		// Rows match by value, not identity: for example, two rows built as (3, "/a", 12, "4.5")
		// are equal even though they hold different property objects.
		return position.get() == otherRow.position.get()
				&& Objects.equals(uniqueInlinks.get(), otherRow.uniqueInlinks.get())
				&& uriCount.get() == otherRow.uriCount.get()
				&& Objects.equals(percentOfTotal.get(), otherRow.percentOfTotal.get());
	}
}
