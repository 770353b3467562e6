package uk.co.mivotor.utils.utils;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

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
			// Stderr is read on its own thread while stdout is read here, so a process that fills
			// either pipe first cannot block.
			FutureTask<String> errorReader = new FutureTask<>(() -> IOUtils.toString(p.getErrorStream(), Charset.defaultCharset()).trim());
			new Thread(errorReader).start();
			String procResult = IOUtils.toString(p.getInputStream(), Charset.defaultCharset()).trim();
			String procError = errorReader.get();
			p.waitFor();

			// The result holds stdout on exit 0 and stderr otherwise; an error with empty stderr
			// names the exit code, so it is never reported as successful.
			if (p.exitValue() == 0) {
				result = ProcessResult.success(procResult);
			} else {
				result = ProcessResult.error(procError.isEmpty() ? "Exit code " + p.exitValue() : procError);
			}
		} catch (IOException | InterruptedException | ExecutionException e) {
			logger.error("Failed to runCommand: " + e, e);
			result = ProcessResult.error(e.getLocalizedMessage());
		}
		return result;
	}

}
