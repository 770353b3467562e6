/*
 * Reports licence use to a remote endpoint in the background. send first checks that this is a
 * release build whose current licence status is valid and active. It then queues a task on a
 * single named worker thread, which posts a form with a per-installation machine ID, the licence
 * username and the key. The machine ID is read from machine-id.txt in the data directory, or
 * created as a random UUID and saved there when absent or unreadable. Every failure is logged and
 * never reaches the caller.
 */
package uk.co.mivotor.utils.licencing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.SystemInfo;

public class LicenceMonitor
{

	private static final Logger logger = LogManager.getLogger(LicenceMonitor.class);

	/**
	 * System property giving the scheme and host usage is reported to, for example
	 * "http://127.0.0.1:8080", so a run can point it at a server on this machine.
	 */
	public static final String HOST_PROPERTY = "licencemonitor.host";

	/**
	 * A single worker thread runs reports one at a time, in the order send was called.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("LicenceMonitor"));
	private final SystemInfo systemInfo;

	public LicenceMonitor(SystemInfo systemInfo)
	{
		this.systemInfo = systemInfo;
	}

	public void send(LicenceInfo licenceInfo)
	{
		//only send from a release build with an active licence
		if(systemInfo.runningAReleaseBuild() && systemInfo.getLicenceStatus().isValidAndActive())
		{
			executor.execute(
				()->
				{
					try
					{
						// A new client is built for each report and closed by try-with-resources
						// once the response has been handled.
						try (CloseableHttpClient mHttpClient = HttpClientBuilder.create().build())
						{
							HttpPost httpPost = new HttpPost(System.getProperty(HOST_PROPERTY, "https://licensing.vendor.example") + "/");
							//setting the user-agent
							httpPost.setHeader(HttpHeaders.USER_AGENT, systemInfo.getHttpUserAgentString());

							// Request parameters and other properties.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// getMachineId runs on the worker thread, so its file reads and writes
							// happen off the caller's thread.
							params.add(new BasicNameValuePair("machine_id", getMachineId()));
							params.add(new BasicNameValuePair("licence_username", licenceInfo.getUsername()));
							params.add(new BasicNameValuePair("licence_key", licenceInfo.getLicenceKey()));

							httpPost.setEntity(new UrlEncodedFormEntity(params));

							HttpResponse isUpdateAvailable = mHttpClient.execute(httpPost);
							// Only status 200 counts as success, and only then is the response
							// body read and logged.
							if(isUpdateAvailable.getStatusLine().getStatusCode() == 200)
							{
								logger.debug("Licence usage reported, response: "+ EntityUtils.toString(isUpdateAvailable.getEntity()));
							}
							else
							{
								logger.warn("Failed to report license usage, non 200OK response received. "+isUpdateAvailable.getStatusLine());
							}
						}
					}
					catch (Exception e)
					{
						logger.warn("Failed to report licence usage " + e, e);
					}
				}
			);
		}
	}

	private String getMachineId()
	{
		String machineIdStr = null;

		File file = new File(systemInfo.getDataDir()+ File.separator+"machine-id.txt");
		// Null when the file is missing or empty, or when its first line is not a UUID.
		machineIdStr = readMachineId(file);

		if(machineIdStr == null)
		{

			logger.debug(() -> "Creating machine ID");

			// FileWriter replaces a malformed file with the fresh UUID.
			try(FileWriter fw = new FileWriter(file))
			{
				UUID uniqueKey = UUID.randomUUID();
				machineIdStr = uniqueKey.toString();
				fw.write(machineIdStr);
			}
			catch(IOException e)
			{
				logger.warn("Failed to open " + file.getName() + " for writing. " + e, e);
			}

			// If opening the file fails, no UUID has been generated yet and an empty ID is sent.
			// If only the write fails, the generated ID is still sent, but it is not saved, so the
			// next report creates another.
			if(machineIdStr == null)
			{
				machineIdStr = "";
			}
		}

		return machineIdStr;
	}

	private static String readMachineId(File file)
	{
		String machineIdStr = null;
		if(file.exists())
		{
			try
			{
				List<String> machineIdStrs = FileUtils.readLines(file, Charset.defaultCharset());
				if(!machineIdStrs.isEmpty())
				{
					//ID written out standardised with UUID
					machineIdStr = UUID.fromString(machineIdStrs.get(0)).toString();
				}
			}
			catch(IOException | IllegalArgumentException e)
			{
				logger.warn("Failed to read machineID from "+file.getName()+", "+e, e);
			}
		}
		return machineIdStr;
	}

}
