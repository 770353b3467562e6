package seo.spider.configwindows.google.service;

/**
 * Supplies the view of the connected account that the account tab shows.
 */
public interface AccountList {
    /**
     * The returned view builds its controls only when buildView is called.
     */
    GoogleServiceView createAccountView();
}
