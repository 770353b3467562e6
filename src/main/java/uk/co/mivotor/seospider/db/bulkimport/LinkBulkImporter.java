/*
 * Turns links into rows of the links table, storing type and scope as enum ordinals and source and
 * destination as numeric ids, all resolved in one batch per call.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.db.LinksColumns;
import uk.co.mivotor.seospider.db.UniqueUrlIds;

public class LinkBulkImporter extends BulkImporter
{
	UniqueUrlIds urlIds;

	public LinkBulkImporter(String storagePath, UniqueUrlIds urlIds)
	{
		super(storagePath, "links", LinksColumns.getColumns());
		this.urlIds = urlIds;
	}

	public void importLinks(List<Link> links)
	{
		List<List<Object>> values = new ArrayList<>();
		Map<String, Integer> urls = urlIds.resolveIds(links);

		for (Link link : links)
		{
			Integer srcId = urls.get(link.getSource());
			Integer dstId = urls.get(link.getDestination());

			// Every source and destination is expected to have an id from resolveIds; the asserts
			// check this only when assertions are enabled.
			assert srcId != null;
			assert dstId != null;

			// Values are read back by position, so their order must match the LinksColumns column
			// order.
			values.add(Arrays.asList(
					link.getType().ordinal(),
					link.getScope().ordinal(),
					srcId,
					dstId,
					link.getAltText(),
					link.getAnchorText(),
					link.getHreflang(),
					link.isFollow()));
		}

		addRows(values);
	}
}
