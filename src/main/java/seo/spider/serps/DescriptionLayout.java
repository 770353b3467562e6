/*
 * Declares an empty package-private class with no fields or methods.
 */
package seo.spider.serps;

class DescriptionLayout {
}
