/*
 * Requests the domain rating for the request URL and copies the fields of the returned domain
 * object into the metrics. Each request costs 1 unit, the lowest of the requesters here.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsDomainRating;

public class DomainRatingRequester extends AbstractMetricsRequester {
	private static final long serialVersionUID = 1L;

	public DomainRatingRequester() {
		super("DomainRatingRequester");
	}
	
	@Override
	protected void fetch(AhrefsService service) {
		service.getDomainRating(requestUrl, result -> handleResponse(result));
	}

	@Override
	protected void extract(ApiResponse response, ApiMetrics2 metrics) {
		metrics.addFields(
				((AhrefsDomainRating) response).getDomain());
	}
	
	@Override
	public int getCost() {
		return 1;
	}
}
