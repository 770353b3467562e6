/*
 * Stores and loads a licence as a two-line text file named licence.txt inside a data directory,
 * with the username on the first line and the key on the second. Writing reports either success or
 * the I/O error message in a LicenceWriteResult. Reading never throws: it returns a LicenceInfo
 * whose fields stay empty when the file is missing or unreadable.
 */
package uk.co.mivotor.utils.licencing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LicenceFile
{
	private static final Logger logger = LogManager.getLogger(LicenceFile.class.getName());
	private final String mLocation;

	public LicenceFile(String dataDir)
	{
		mLocation = dataDir + File.separator + "licence.txt";
	}

	public String getLocation()
	{
		return mLocation;
	}


	public LicenceWriteResult write(LicenceInfo licenceInfo)
	{
		// Starts as success with an empty message and is replaced only if writing throws.
		LicenceWriteResult result = new LicenceWriteResult(true, "");

		// FileWriter replaces any existing file and writes in the platform default encoding.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(mLocation)))) // try-with-resources
		{
			writer.write(licenceInfo.getUsername());
			writer.newLine();
			writer.write(licenceInfo.getLicenceKey());
		}
		catch (IOException e)
		{
			logger.warn("Failed to write licence file, "+e.toString(), e);
			result = new LicenceWriteResult(false, e.getMessage());
		}

		return result;
	}

	public LicenceInfo read()
	{
		LicenceInfo licenceInfo = new LicenceInfo();

		try(BufferedReader licenceFileReader = new BufferedReader(new FileReader(new File(mLocation))))
		{
			// If the file has only one line, readLine returns null for the key. setLicenceKey
			// ignores null, so the key stays empty.
			licenceInfo.setUsername(licenceFileReader.readLine());
			String licenceKey = licenceFileReader.readLine();
			licenceInfo.setLicenceKey(licenceKey);
		}
		catch(FileNotFoundException e)
		{
			// A missing file is logged only at debug level and yields the empty LicenceInfo; other
			// read errors are logged as warnings.
			logger.debug(() -> "Licence file '" +mLocation+ "'  does not exist");
		}
		catch (IOException e)
		{
			logger.warn("Failed to read licence file, "+e, e);
		}
		return licenceInfo;
	}

}
