/*
 * Declares a package-private class whose body is empty.
 */
package seo.spider.seoelements;

class EmptyElementMarkerZ
{
}
