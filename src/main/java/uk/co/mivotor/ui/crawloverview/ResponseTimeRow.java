/*
 * Holds one row of response-time bucket data as three JavaFX properties that ResponseTimeTable
 * binds to its columns. The table updates a row by setting these properties rather than by
 * replacing the row.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * Class to provide data bindings for the columns of {@link ResponseTimeTable}.
 */
public class ResponseTimeRow
{
    private final SimpleStringProperty label;
    private final SimpleIntegerProperty count;
    private final SimpleStringProperty percent;

    ResponseTimeRow(String name, int value, String percent)
    {
        this.label = new SimpleStringProperty(name);
        this.count = new SimpleIntegerProperty(value);
        this.percent = new SimpleStringProperty(percent);
    }

    /**
     * Returns the property itself rather than its value, so a column bound to it shows any later
     * set calls.
     */
    public SimpleStringProperty getLabel()
    {
        return label;
    }

    public SimpleIntegerProperty getCount()
    {
        return count;
    }

    public SimpleStringProperty getPercent()
    {
        return percent;
    }

    @Override
    public int hashCode()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        { return true; }

        // Compares the three property fields with Objects.equals; ResponseTimeTable uses the
        // result to decide whether to rewrite an existing row.
        if (obj instanceof ResponseTimeRow)
        {
            ResponseTimeRow objRow = (ResponseTimeRow) obj;
            return Objects.equals(label, objRow.label) &&
              Objects.equals(count, objRow.count) &&
              Objects.equals(percent, objRow.percent);
        }

        return false;
    }
}
