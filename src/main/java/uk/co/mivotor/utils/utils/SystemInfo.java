/*
 * Collects application, platform, JVM, logging and licence details into a list of titled lines and
 * renders that list as log entries, plain text or HTML. The constructor stores the logging status,
 * project properties, licence status and licence file path, and most getters read from these.
 * Extra key/value pairs and open-source project entries can be added at any time after
 * construction. Each call to dump, asText or asHtml rebuilds the lines, so the output shows the
 * current system properties and memory figures and any extra info added so far. Open-source
 * projects are stored here, but the rendered lines do not include them.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.dialogs.content.OpenSourceProject;
import uk.co.mivotor.utils.licencing.LicenceStatus;
import uk.co.mivotor.utils.logging.LoggingStatus;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;

public class SystemInfo {

    private static final Logger logger = LogManager.getLogger(SystemInfo.class);

    private final LoggingStatus loggingStatus;
    private final ProjectProperties projectProperties;
    private final LicenceStatus licenceStatus;
    private final String licenceFileLocation;
    /**
     * Held in a HashSet, so a project that is equal to one already added is dropped.
     */
    private final Set<OpenSourceProject> openSourceProjects = new HashSet<>();
    /**
     * Pairs are equal only when both key and value match, so the same key with two different
     * values gives two lines, in no guaranteed order.
     */
    private final Set<Pair<String, String>> otherInfo = new HashSet<>();

    /**
     * The constructor stores the given references as they are and does no null checks.
     */
    public SystemInfo(LoggingStatus loggingStatus, ProjectProperties projectProperties, LicenceStatus licenceStatus,
        String licenceFileLocation) {
        this.loggingStatus = loggingStatus;
        this.projectProperties = projectProperties;
        this.licenceStatus = licenceStatus;
        this.licenceFileLocation = licenceFileLocation;
    }

    public void addOpenSourceProjects(List<OpenSourceProject> libs) {
        openSourceProjects.addAll(libs);
    }

    public void addOpenSourceProject(OpenSourceProject lib) {
        openSourceProjects.add(lib);
    }

    /**
     * Returns the live set, not a copy, so a caller that changes it changes this object.
     */
    public Set<OpenSourceProject> getOpenSourceProjects() {
        return openSourceProjects;
    }

    public void addOtherInfo(Collection<Pair<String, String>> info) {
        otherInfo.addAll(info);
    }

    /**
     * Logs each line at info level as "Title: value", one log entry per line.
     */
    public void dump() {
        for (SystemInfoLine line : buildInfoLines()) {
            logger.info(line.getTitle() + ": " + line.getValue());
        }
    }

    public String asText() {
        StringBuilder ret = new StringBuilder();
        for (SystemInfoLine line : buildInfoLines()) {
            ret.append(line.getTitle());
            ret.append(": ");
            ret.append(line.getValue());
            // Uses the platform line separator, so the text ends with a separator after the last
            // line.
            ret.append(System.getProperty("line.separator"));
        }
        return ret.toString();
    }

    /**
     * fontSize goes into the font tag as given; each line becomes a paragraph with the title in
     * bold followed by a colon.
     */
    public String asHtml(int fontSize) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<font size='");
        sb.append(fontSize);
        sb.append("' face='Arial'>");
        for (SystemInfoLine line : buildInfoLines()) {
            sb.append("<p>");
            sb.append("<b>");
            sb.append(line.getTitle());
            sb.append(":</b> ");
            sb.append(line.getValue());
            sb.append("</p>");
        }
        sb.append("</font>");
        sb.append("</html>");
        return sb.toString();
    }

    public String getApplicationMemoryUsage() {
        return MemUsage.getApplicationMemoryUsage();
    }

    public String getPlatformInfo() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Name '");
        sb.append(System.getProperty("os.name"));
        sb.append("' Version '");
        sb.append(System.getProperty("os.version"));
        sb.append("' Arch '");
        sb.append(System.getProperty("os.arch"));
        sb.append("'");
        return sb.toString();
    }

    public static boolean is64BitJRE() {
        // Returns false when the property is absent or holds any value other than "64".
        return "64".equals(System.getProperty("sun.arch.data.model"));
    }

    public String getJavaInfo() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Vendor '");
        sb.append(System.getProperty("java.vendor"));
        sb.append("' URL '");
        sb.append(System.getProperty("java.vendor.url"));
        sb.append("' Version '");
        sb.append(System.getProperty("java.version"));
        sb.append("' Home '");
        sb.append(System.getProperty("java.home"));
        sb.append("'");
        return sb.toString();
    }

    /**
     * Reports the arguments passed to the JVM itself, not the program's main arguments; an empty
     * list gives an empty string.
     */
    public String getCommandLineArgs() {
        final RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        final List<String> args = runtime.getInputArguments();
        return args.stream().collect(Collectors.joining(", "));
    }

    public String getApplicationName() {
        return projectProperties.getProductName();
    }

    public String getSupportEmail() {
        return projectProperties.getSupportEmail();
    }

    public String getApplicationVersion() {
        return projectProperties.getFormattedVersion();
    }

    public String getApplicationMajorMinorVersion() {
        return projectProperties.getVersion();
    }

    public String getApplicationNameAndVersion() {
        return projectProperties.getNameAndVersion();
    }

    public String getHttpUserAgentString() {
        // For example, name "App" and version "1.2.3" give "App/1.2.3".
        return getApplicationName() + "/" + getApplicationVersion();
    }

    public String getApplicationBuild() {
        return projectProperties.getBuild();
    }

    public boolean runningAReleaseBuild() {
        // An unsubstituted build number placeholder means this is not a release build
        if (!"${buildNumber}".equals(getApplicationBuild())) {
            return true;
        } else {
            return false;
        }
    }

    public String getApplicationConfigFilePath() {
        // For example, data dir "/data" and config file "app.cfg" give "/data/app.cfg" on a system
        // whose separator is "/".
        return projectProperties.getDataDir() + File.separator + projectProperties.getProductConfigFile();
    }

    public String getLogFile() {
        return loggingStatus.getLogFile();
    }

    public String getCrashLogFile() {
        return loggingStatus.getCrashLogFile();
    }

    public String getLoggingStatus() {
        return loggingStatus.getStatus();
    }

    public String getLicenceFileLocation() {
        return licenceFileLocation;
    }

    public LicenceStatus getLicenceStatus() {
        return licenceStatus;
    }

    public String getDataDir() {
        return projectProperties.getDataDir();
    }

    public String getProductConfigFile() {
        return projectProperties.getProductConfigFile();
    }

    /**
     * The twelve fixed lines always come first, in this order, and the otherInfo pairs follow
     * them.
     */
    private List<SystemInfoLine> buildInfoLines() {
        final List<SystemInfoLine> lines = new ArrayList<SystemInfoLine>(10);

        lines.add(new SystemInfoLine("Running", getApplicationNameAndVersion()));
        lines.add(new SystemInfoLine("Build", getApplicationBuild()));
        lines.add(new SystemInfoLine("Platform Info", getPlatformInfo()));
        lines.add(new SystemInfoLine("Java Info", getJavaInfo()));
        lines.add(new SystemInfoLine("VM args", getCommandLineArgs()));
        lines.add(new SystemInfoLine("Log File", getLogFile()));
        lines.add(new SystemInfoLine("Fatal Log File", getCrashLogFile()));
        lines.add(new SystemInfoLine("Logging Status", getLoggingStatus()));
        lines.add(new SystemInfoLine("Memory", getApplicationMemoryUsage()));
        lines.add(new SystemInfoLine("Licence File", getLicenceFileLocation()));
        // A null licence status makes this call throw NullPointerException.
        lines.add(new SystemInfoLine("Licence Status", getLicenceStatus().toString()));
        lines.add(new SystemInfoLine("Locale", Locale.getDefault().toString()));

        for (Pair<String, String> pair : otherInfo) {
            lines.add(new SystemInfoLine(pair.getKey(), pair.getValue()));
        }

        return lines;
    }
}
