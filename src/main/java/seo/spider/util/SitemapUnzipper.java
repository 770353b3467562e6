package seo.spider.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import uk.co.mivotor.utils.io.SFFileUtils;

public class SitemapUnzipper
{

	/**
	 * Checked IOExceptions from opening or decompressing are rethrown without being declared.
	 */
	@SneakyThrows
	public static File unzipToTempFile(File file)
	{
		File unzippedFile = SFFileUtils.createTempFile("unzipped-sitemap-", ".xml");

		// The input must be gzip; the caller owns the temp file and should delete it.
		SFFileUtils.copyInputStreamToFile(new GZIPInputStream(new FileInputStream(file)), unzippedFile);

		return unzippedFile;
	}

}
