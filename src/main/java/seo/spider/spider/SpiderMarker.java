/*
 * Empty package-private class with no members or behaviour of its own.
 */
package seo.spider.spider;

class SpiderMarker {
}
