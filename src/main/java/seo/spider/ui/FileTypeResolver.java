package seo.spider.ui;

import java.io.File;

import seo.spider.io.UrlListFileReaderConfig.FileType;

/**
 * Maps a file to the URL-list FileType used to read it.
 */
interface FileTypeResolver {

  FileType resolve(File file);
}
