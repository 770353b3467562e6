package seo.spider.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import uk.co.mivotor.utils.io.SFFileUtils;

public class SitemapUnzipper
{

	/**
	 * Throws IOException when the file can't be opened or isn't gzip.
	 */
	public static File unzipToTempFile(File file) throws IOException
	{
		File unzippedFile = SFFileUtils.createTempFile("unzipped-sitemap-", ".xml");

		// The input must be gzip; the caller owns the temp file and should delete it.
		SFFileUtils.copyInputStreamToFile(new GZIPInputStream(new FileInputStream(file)), unzippedFile);

		return unzippedFile;
	}

}
