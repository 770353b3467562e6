package seo.spider.spider.pagerenderer;

/**
 * State of a BrowserInstance. Anything other than GOOD names the call that failed and marks the instance for
 * reallocation.
 */
public enum BrowserInstanceState
{
    GOOD,
    LOAD_URL_FAILED,
    GET_HTML_FAILED,
    EXECUTE_JAVA_SCRIPT_FAILED,
    SET_SIZE_FAILED,
    STOP_FAILED,
    ADD_LOAD_LISTENER_FAILED,
    REMOVE_LOAD_LISTENER_FAILED,
    SET_NETWORK_DELEGATE_FAILED,
    /**
     * Unlike the other failure names, this one has no _FAILED suffix, but it is used the same way.
     */
    SET_RESOURCE_HANDLER,
    DISPOSE_FAILED,
    ALLOCATE_FAILED
}
