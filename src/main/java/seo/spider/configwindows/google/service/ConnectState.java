package seo.spider.configwindows.google.service;

/**
 * The states the account tab shows while connecting to a Google account.
 */
enum ConnectState {
    /**
     * The order runs from disconnected, through the two waiting states, to connected.
     */
    NOT_CONNECTED,
    AWAITING_AUTHORISE,
    AWAITING_WEB_AUTHORISE,
    CONNECTED
}
