/*
 * Shows the top-inlink statistics of an InlinkStatsTracker in a four-column, unsortable TableView.
 * createTable binds the table to the observable items list once, at construction. After that,
 * refreshItems brings that list in line with the tracker by rewriting rows in place, appending new
 * ones and trimming extras, and clearItems empties it.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.PercentageUtils;
import seo.spider.results.TopInLinksData;

class UniqueInlinksTable
{

	private final InlinkStatsTracker results;
	private final TableView<InlinksTableRow> table;
	/**
	 * Backing list of the table, bound in createTable; refreshItems mutates its rows in place
	 * rather than replacing the list.
	 */
	private final ObservableList<InlinksTableRow> items = FXCollections.observableArrayList();

	UniqueInlinksTable(InlinkStatsTracker results)
	{
		this.results = results;
		table = createTable();
	}

	void clearItems()
	{
		items.clear();
	}

	Node getNode()
	{
		return table;
	}

	void refreshItems()
	{
		int i = 0;

		// Locks the tracker's top-inlinks collection for the whole loop and trim, so the size read
		// for trimming matches the number of rows just iterated.
		synchronized (results.getTopInlinks())
		{
			for (TopInLinksData data : results.getTopInlinks())
			{

				String percentage;

				// Guards the division: with no filtered URLs, every row shows "0.0" instead of
				// calling PercentageUtils with a zero total.
				if (results.getFilteredCount() == 0)
				{
					percentage = "0.0";
				}
				else
				{
					percentage = String.valueOf(PercentageUtils.percentage(data.getInLinkCount(), results.getFilteredCount()));
				}

				InlinksTableRow newRow = new InlinksTableRow(i + 1, data.getDisplayUrl(), data.getInLinkCount(), percentage);

				// Reuses row i when it exists; position is not rewritten because slot i always
				// holds position i + 1.
				if (i < items.size())
				{
					InlinksTableRow current = items.get(i);

					if (!current.equals(newRow))
					{
						current.uniqueInlinks.set(data.getDisplayUrl());
						current.uriCount.set(data.getInLinkCount());
						current.percentOfTotal.set(percentage);
					}
				}
				else
				{
					items.add(newRow);
				}

				i++;
			}

			// After the loop the list is at least as long as the tracker's collection. For
			// example, 20 old rows and 15 new entries removes rows 15 to 19, while equal sizes
			// remove nothing.
			int numberToDelete = items.size() - results.getTopInlinks().size();
			items.remove(items.size() - numberToDelete, items.size());
		}

		// Forces visible cells to redraw after the in-place changes.
		table.refresh();
	}

	private TableView<InlinksTableRow> createTable()
	{
		TableView<InlinksTableRow> view = new TableView<>();
		view.setPlaceholder(new VBox());

		TableColumn<InlinksTableRow, Integer> posColumn = new TableColumn<>("Pos");
		posColumn.setCellValueFactory(r -> r.getValue().position.asObject());

		TableColumn<InlinksTableRow, String> linksColumn = new TableColumn<>("Unique Inlinks (Top 20 URI)");
		linksColumn.setCellValueFactory(r -> r.getValue().uniqueInlinks);

		TableColumn<InlinksTableRow, Integer> uriColumn = new TableColumn<>("Number of URI");
		uriColumn.setCellValueFactory(r -> r.getValue().uriCount.asObject());

		TableColumn<InlinksTableRow, String> percentageColumn = new TableColumn<>("% of Total");
		percentageColumn.setCellValueFactory(r -> r.getValue().percentOfTotal);

		view.getColumns().add(posColumn);
		view.getColumns().add(linksColumn);
		view.getColumns().add(uriColumn);
		view.getColumns().add(percentageColumn);

		view.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		// max widths act as relative column proportions under the constrained resize policy
		posColumn.setMaxWidth(2.147483648E10);
		linksColumn.setMaxWidth(1.073741824E11);
		uriColumn.setMaxWidth(4.294967296E10);
		percentageColumn.setMaxWidth(4.294967296E10);

		// Sorting is off so rows stay in the tracker's rank order, matching the Pos column.
		view.getColumns().forEach(it -> it.setSortable(false));

		view.setItems(items);
		return view;
	}
}
