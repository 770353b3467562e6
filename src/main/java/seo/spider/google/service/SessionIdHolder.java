package seo.spider.google.service;

import java.util.UUID;

/**
 * Random identifier for this session, sent as the quota user of API requests.
 */
public class SessionIdHolder {

	/**
	 * Identifying this session
	 */
	public static final String sessionId = UUID.randomUUID().toString();
}
