/*
 * Writes a log4j2 XML configuration into a data directory, starts log4j2 from that file, and sends
 * System.out and System.err into loggers. initLogging first stores the directory. It then rewrites
 * the configuration when needsConfigRewrite finds the file missing, unreadable or stamped with a
 * different version, and records the outcome in the shared LoggingStatus. The version is kept as
 * the comment on the file's second line, which is how the next start decides whether to overwrite
 * it. getDataDirectory and getLogFileName depend on initLogging having run first.
 */
package uk.co.mivotor.utils.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * LoggerFactory is a thin wrapper around logging mechanisms which generates the log4j2.xml on the fly. The
 * version written into the comment line of that file decides whether an existing log4j2.xml file gets
 * overwritten.
 *
 */
public final class LoggerFactory {

  private static final Logger logger = LogManager.getLogger(LoggerFactory.class);

  private static final String fileSeparator = System.getProperty("file.separator");
  private static final String lineSeparator = System.getProperty("line.separator");
  /**
   * The format arguments go in this order: the version, then the four directory paths for the
   * trace and crash file names and roll-over patterns. Each doubled percent sign becomes a single
   * percent sign, so log4j still sees its own pattern tokens. The trace file rolls over at 10 MB
   * and keeps 3 old files; the crash file rolls over at 2 MB, keeps 1, and only takes FATAL
   * entries. With monitorInterval, log4j2 re-reads this file every 5 seconds.
   */
  private static final String configTemplate =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
          + lineSeparator
          + "<!-- %s -->"
          + lineSeparator
          + "<Configuration monitorInterval=\"5"
          + "\">"
          + lineSeparator
          + "  <Appenders>"
          + lineSeparator
          + "    <Console name=\"CONSOLE\" target=\"SYSTEM_OUT\">"
          + lineSeparator
          + "      <PatternLayout pattern=\"%%d [%%pid{???}] [%%t] %%-5p - %%m%%n"
          + "\"/>"
          + lineSeparator
          + "    </Console>"
          + lineSeparator
          + "    <RollingFile name=\"TRACE_FILE\" fileName=\"%s/trace.txt"
          + "\" filePattern=\"%s/trace.txt"
          + ".%%i\">"
          + lineSeparator
          + "      <PatternLayout pattern=\"%%d [%%pid{???}] [%%t] %%-5p - %%m%%n"
          + "\"/>"
          + lineSeparator
          + "      <Policies>"
          + lineSeparator
          + "        <SizeBasedTriggeringPolicy size=\"10"
          + " MB\"/>"
          + lineSeparator
          + "      </Policies>"
          + lineSeparator
          + "      <DefaultRolloverStrategy max=\"3"
          + "\"/>"
          + lineSeparator
          + "    </RollingFile>"
          + lineSeparator
          + "    <RollingFile name=\"CRASH_FILE\" fileName=\"%s/crash.txt"
          + "\" filePattern=\"%s/crash.txt"
          + ".%%i\">"
          + lineSeparator
          + "      <PatternLayout pattern=\"%%d [%%pid{???}] [%%t] %%-5p - %%m%%n"
          + "\"/>"
          + lineSeparator
          + "      <Policies>"
          + lineSeparator
          + "        <SizeBasedTriggeringPolicy size=\"2"
          + " MB\"/>"
          + lineSeparator
          + "      </Policies>"
          + lineSeparator
          + "      <DefaultRolloverStrategy max=\"1"
          + "\"/>"
          + lineSeparator
          + "    </RollingFile>"
          + lineSeparator
          + "  </Appenders>"
          + lineSeparator
          + "  <Loggers>"
          + lineSeparator
          + "    <Root level=\"INFO\">"
          + lineSeparator
          + "      <AppenderRef ref=\"CONSOLE\" level=\"TRACE\"/>"
          + lineSeparator
          + "      <AppenderRef ref=\"TRACE_FILE\" level=\"TRACE\"/>"
          + lineSeparator
          + "      <AppenderRef ref=\"CRASH_FILE\" level=\"FATAL\"/>"
          + lineSeparator
          + "    </Root>"
          + lineSeparator
          + "  </Loggers>"
          + lineSeparator
          + "</Configuration>";

  /**
   * initLogging fills in this shared instance, and getLoggingStatus returns the same object.
   */
  private static LoggingStatus loggingStatus = new LoggingStatus();

  /**
   * This is null until initLogging runs, so before then getLogFileName yields "null" followed by
   * the separator and "trace.txt".
   */
  private static String dataDirectory;


  private LoggerFactory() {}

  public static String getDataDirectory() {
    return dataDirectory;
  }

  public static String getLogFileName() {
    // For example, the directory "/data" on a system using "/" gives "/data/trace.txt".
    return (dataDirectory + fileSeparator + "trace.txt");
  }

  public static LoggingStatus getLoggingStatus() {
    return loggingStatus;
  }

  public static void initLogging(String dataDirectory, String version) {
    LoggerFactory.dataDirectory = dataDirectory;

    String configPath = dataDirectory + fileSeparator + "log4j2.xml";

    // An empty string means no write error; writeConfigFile returns the exception text when it
    // fails.
    String result = "";

    if (needsConfigRewrite(configPath, version)) {
      result = writeConfigFile(dataDirectory, configPath, version);
    }

    if (result.isEmpty()) {
      // Init log4j2 system if there is not previous error
      Configurator.initialize("", null, new File(configPath).toURI());
      loggingStatus.setLogFile(getLogFileName());
      loggingStatus.setCrashLogFile(LoggerFactory.dataDirectory + LoggerFactory.fileSeparator + "crash.txt");
      loggingStatus.setStatus("OK");
    } else {
      loggingStatus.setStatus("Failed " + result);
    }

    // Both streams are redirected even after a failure, and autoflush pushes each println straight
    // to the logger.
    System.setOut(new PrintStream(new LoggerOutputStream(LogManager.getLogger("stdout"), Level.INFO), true));
    System.setErr(new PrintStream(new LoggerOutputStream(LogManager.getLogger("stderr"), Level.ERROR), true));
  }

  private static boolean needsConfigRewrite(String configPath, String version) {
    boolean needsRewrite = true;
    File configFile = new File(configPath);
    // A missing file keeps needsRewrite true, so the first start always writes the file.
    if (configFile.isFile()) {
      try {
        // The file is read in the platform charset, although writeConfigFile writes it as UTF-8.
        List<String> lines = Files.readAllLines(Paths.get(configPath), Charset.defaultCharset());
        if (lines.size() >= 2) {
          String line = lines.get(1);
          String[] commentParts = line.split(" ");
          // The line "<!-- 1.2 -->" splits into "<!--", "1.2" and "-->", which gives
          // installedVersion "1.2". Any other shape, such as a version that contains spaces,
          // leaves needsRewrite true.
          if (commentParts.length == 3) {
            String installedVersion = commentParts[1];
            needsRewrite = !installedVersion.equals(version);
          }
        }
      } catch (IOException e) {
        logger.warn("Failed read log configuraton file " + configPath + " " + e, e);
        needsRewrite = true;  // Force rewrite on error
      }
    }
    return needsRewrite;
  }

  private static String writeConfigFile(String dataDir, String configPath, String version) {

    String result = "";
    // FileOutputStream replaces any existing file, and try-with-resources closes the writer even
    // when the write throws.
    try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(configPath), StandardCharsets.UTF_8)) {

      // Backslashes become forward slashes, so "C:\data" is written as "C:/data" in the XML paths.
      String paths = dataDir.replace('\\', '/');
      fw.write(String.format(configTemplate, version, paths, paths, paths, paths));

    } catch (IOException e) {
      logger.warn("Failed write log configuration file " + configPath + " " + e, e);
      result = e.toString();
    }
    return result;
  }
}
