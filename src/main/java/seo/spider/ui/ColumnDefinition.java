package seo.spider.ui;

import javafx.util.Callback;

/**
 * One column of a detail table: its header, its initial width in pixels and how a row gives the
 * text shown in it.
 *
 * @param <S> type of the table rows
 */
public class ColumnDefinition<S>
{
    private final String name;
    private final double prefWidth;
    /**
     * Given a row, returns the text for this column's cell.
     */
    private final Callback<S, String> valueCallback;

    /**
     * Values are stored as given, and none are checked.
     */
    public ColumnDefinition(String name, double prefWidth, Callback<S, String> valueCallback)
    {
        this.name = name;
        this.prefWidth = prefWidth;
        this.valueCallback = valueCallback;
    }

    public String getName()
    {
        return name;
    }

    public double getPrefWidth()
    {
        return prefWidth;
    }

    public Callback<S, String> getValueCallback()
    {
        return valueCallback;
    }
}
