/*
 * Loads product metadata from the classpath resource /project.properties once, in the constructor,
 * and exposes it through getters. Any failure while loading is logged and the JVM exits with
 * status 1, so no instance outlives a failed load. The version can also be formatted with its
 * qualifier for display.
 */
package uk.co.mivotor.utils.systeminfo;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.text.WordUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;


public class ProjectProperties {

	private static final Logger logger = LogManager.getLogger(ProjectProperties.class.getName());

	private String version;
	private String qualifier;
	private String build;
	private String productName;
	private String supportEmail;
	private String productConfigFile;
	private String dataDir;

	public ProjectProperties() {
		super();

		// A missing resource gives a null stream, which makes load throw and lands in the catch.
		final InputStream inputStream = ProjectProperties.class
				.getResourceAsStream("/project.properties");

		try {
			final Properties prop = new Properties();
			prop.load(inputStream);

			version = prop.getProperty("project.version");
			qualifier = prop.getProperty("project.qualifier");
			build = prop.getProperty("project.build");
			productName = prop.getProperty("product.name");
			supportEmail = prop.getProperty("product.email");
			productConfigFile = prop.getProperty("product.configfile");
			// Builds a hidden folder path under the user's home; e.g. home /home/u and datadir app
			// give /home/u/.app.
			dataDir = System.getProperty("user.home")
					+ System.getProperty("file.separator")
					+ "."
					+ prop.getProperty("product.datadir");
					
		} catch (final Exception e) {
			logger.fatal("Unable to read properties file, shutting down. ("
					+ e.toString() + ")", e);
			System.exit(1);
		}
	}

	public String getVersion() {
		return version;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getBuild() {
		return build;
	}

	public String getProductName() {
		return productName;
	}

	public String getSupportEmail() {
		return supportEmail;
	}

	public String getProductConfigFile() {
		return productConfigFile;
	}

	public String getDataDir() {
		return dataDir;
	}

	public String getNameAndVersion() {
		return getProductName() + " " + getFormattedVersion();
	}

	public String getFormattedVersion() {
		final StringBuilder buf = new StringBuilder();
		buf.append(getVersion());

		// An empty qualifier gives the version alone; otherwise hyphens become spaces and each
		// word is capitalised, e.g. version 1.2 with qualifier release-candidate gives "1.2
		// Release Candidate".
		if (!qualifier.isEmpty()) {
			buf.append(" ");
			buf.append(WordUtils.capitalizeFully(qualifier.replaceAll("-", " ")));
		}
		return buf.toString();
	}

	@Override
	public String toString() {
		return "ProjectProperties [mVersion=" + version + ", mQualifier="
				+ qualifier + ", mBuild=" + build + ", mProductName="
				+ productName + ", mSupportEmail=" + supportEmail
				+ ", mProductConfigFile=" + productConfigFile + ", mDataDir="
				+ dataDir + "]";
	}
}
