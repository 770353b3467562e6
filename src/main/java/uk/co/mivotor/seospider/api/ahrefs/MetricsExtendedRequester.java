/*
 * Requests extended metrics and copies the fields of the returned metrics object. It is the only
 * requester shown that passes its level to the API, so the mode follows the level. Each request
 * costs 2 units.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;

public class MetricsExtendedRequester extends AbstractMetricsRequester {
	private static final long serialVersionUID = 1L;

	public MetricsExtendedRequester() {
		super("MetricsExtendedRequester");
	}
	
	@Override
	protected void fetch(AhrefsService service) {
		service.getMetricsExtended(requestUrl, requestLevel, result -> handleResponse(result));
	}

	@Override
	protected void extract(ApiResponse response, ApiMetrics2 metrics) {
		metrics.addFields(
				((AhrefsMetricsExtended) response).getMetrics());
	}
	
	@Override
	public int getCost() {
		return 2;
	}
}
