package uk.co.mivotor.utils.utils;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OSUtils {

	private static final Logger logger = LogManager.getLogger(OSUtils.class);
	public static final String UNDEF_PID = "0";

	private OSUtils() {}


	/**
	 * Relies on the RuntimeMXBean name having the form "pid@host"; otherwise it returns "0".
	 */
	public static String getPid() {
		String pid = UNDEF_PID;
		String jvmName = ManagementFactory.getRuntimeMXBean().getName();
		int index = jvmName.indexOf('@');
		if (index != -1) {
			pid = jvmName.substring(0, index);
		}
		return pid;
	}


	public static ProcessResult runCommand(List<String> cmd) {
		logger.info("Running command: [" + StringUtils.join(cmd, " ") + "]");
		ProcessResult result;
		try {

			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process p = pb.start();
			// Stdout is fully read before stderr. A process that fills its stderr buffer first can
			// block, so this call can hang.
			String procResult = IOUtils.toString(p.getInputStream(), Charset.defaultCharset()).trim();
			String procError = IOUtils.toString(p.getErrorStream(), Charset.defaultCharset()).trim();
			p.waitFor();

			// The result holds stdout on exit 0 and stderr otherwise. An error with empty stderr
			// still reports isSuccessful as true.
			if (p.exitValue() == 0) {
				result = ProcessResult.success(procResult);
			} else {
				result = ProcessResult.error(procError);
			}
		} catch (IOException | InterruptedException e) {
			logger.error("Failed to runCommand: " + e, e);
			result = ProcessResult.error(e.getLocalizedMessage());
		}
		return result;
	}

}
