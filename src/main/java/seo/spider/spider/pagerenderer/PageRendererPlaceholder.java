/*
 * Package-private class with no members and no behaviour.
 */
package seo.spider.spider.pagerenderer;

class PageRendererPlaceholder {

}
