/*
 * Declares an empty package-private class with no members or behaviour.
 */
package seo.spider.seoelements;

class SeoElementsMarker {
}
