/*
 * Empty package-private class with no fields, constructors or methods.
 */
package seo.spider.ui;

class Placeholder
{
}
