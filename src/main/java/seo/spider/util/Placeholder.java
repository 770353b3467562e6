/*
 * Declares an empty package-private class with no members.
 */
package seo.spider.util;

class Placeholder {
}
