/*
 * Holds the inputs for loading a saved crawl from disk: the file, the results manager that
 * receives loaded data, the spider config and the ApiManager. The reading state uses these getters
 * to open the loader and to report the file path when loading ends.
 */
package seo.spider.spider;

import java.io.File;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.api.ApiManager;

public class SpiderReadFromDiskData {
	
	private final File file;
	private final ResultsManager results;
	private final SpiderConfig config;
	private final ApiManager googleServices;
	
	public SpiderReadFromDiskData(File file, ResultsManager results, SpiderConfig config, ApiManager googleServices) {
		super();
		this.file = file;
		this.results = results;
		this.config = config;
		this.googleServices = googleServices;
	}
	
	public ResultsManager getResults() {
		return results;
	}
	
	public SpiderConfig getConfig() {
		return config;
	}
	
	public File getFile() {
		return file;
	}
	
	public ApiManager getGoogleServices() {
		return googleServices;
	}

	@Override
	public String toString() {
		// The labels use an "m" prefix (mFile, mResults and so on) that differs from the field
		// names, so log searches must use these labels.
		return "SpiderReadFromDiskData [mFile=" + file + ", mResults="
				+ results + ", mSpiderConfig=" + config + ", mGoogleServices="
				+ googleServices + "]";
	}

}
