/*
 * Looks up the rank of the request URL in exact mode and copies the first returned row's fields
 * into the metrics. If no rows come back the metrics stay empty. Each request costs 2 units.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsRank;

public class AhrefsRankRequester extends AbstractMetricsRequester {
	private static final long serialVersionUID = 1L;

	public AhrefsRankRequester() {
		super("AhrefsRankRequester");
	}
	
	@Override
	protected void fetch(AhrefsService service) {
		service.getRank(requestUrl, result -> handleResponse(result));
	}

	@Override
	protected void extract(ApiResponse response, ApiMetrics2 metrics) {
		AhrefsRank result = (AhrefsRank) response; 
		// An empty row list is valid and yields empty metrics rather than an error.
		if (!result.getRows().isEmpty()) {
			metrics.addFields(
					result.getRows().get(0));
		}
	}

	@Override
	public int getCost() {
		return 2;
	}
	
}
