/*
 * Requests page info in exact mode and copies the first returned row's fields into the metrics. No
 * rows leaves them empty. Each request costs 20 units, the highest among these requesters.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPagesInfo;

public class PagesInfoRequester extends AbstractMetricsRequester {
	private static final long serialVersionUID = 1L;

	public PagesInfoRequester() {
		super("PagesInfoRequester");
	}
	
	@Override
	protected void fetch(AhrefsService service) {
		service.getPagesInfo(requestUrl, result -> handleResponse(result));
	}

	@Override
	protected void extract(ApiResponse response, ApiMetrics2 metrics) {
		AhrefsPagesInfo result = (AhrefsPagesInfo) response; 
		if (!result.getRows().isEmpty()) {
			metrics.addFields(
					result.getRows().get(0));
		}
	}
	
	@Override
	public int getCost() {
		return 20;
	}
}
