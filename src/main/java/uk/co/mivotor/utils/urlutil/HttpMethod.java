package uk.co.mivotor.utils.urlutil;

public enum HttpMethod {
    GET;

    /**
     * Method names from requests are upper case, as HTTP writes them.
     */
    public static boolean isGetMethod(String method) {
        // The match is case-sensitive: "get" and null both give false.
        return GET.name().equals(method);
    }
}
