/*
 * Static helpers that classify a page by content type. Each reads the content-type string and
 * delegates the test to ContentTypeUtils.
 */
package seo.spider.spider;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;

public class SpiderContentTypes {


	public static boolean isImage(PageData pageData) {
		return ContentTypeUtils.isImage(pageData.getContentType());
	}

	/**
	 * Unlike the other helpers, this one takes the content-type string itself rather than a
	 * PageData. isHtmlResource routes through it.
	 */
	public static boolean isHtml(String content) {
		return ContentTypeUtils.isHtml(content);
	}

	/**
	 * Same test as isHtml, after pulling the content type from the page data.
	 */
	public static boolean isHtmlResource(PageData mMimeType) {
		return isHtml(mMimeType.getContentType());
	}

	public static boolean isJavascript(PageData mMimeType) {
		return ContentTypeUtils.isJavascript(mMimeType.getContentType());
	}

	public static boolean isCss(PageData mMimeType) {
		return ContentTypeUtils.isCSS(mMimeType.getContentType());
	}

	public static boolean isPdf(PageData mMimeType) {
		return ContentTypeUtils.isPDF(mMimeType.getContentType());
	}

	public static boolean isFlash(PageData mMimeType) {
		return ContentTypeUtils.isFlash(mMimeType.getContentType());
	}

	public static boolean isXml(PageData mMimeType) {
		return ContentTypeUtils.isXml(mMimeType.getContentType());
	}

	public static boolean isGz(PageData mMimeType) {
		return ContentTypeUtils.isGz(mMimeType.getContentType());
	}
}
