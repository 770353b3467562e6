/*
 * An empty package-private class with no fields or methods.
 */
package seo.spider.ui;

class ReservedPlaceholder
{
}
