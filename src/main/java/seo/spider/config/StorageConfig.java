/*
 * Reads and writes the crawler storage mode and database directory in the shared PersistentConfig,
 * and checks whether a directory can hold the database. Validation first runs the general
 * SFFileUtils check. Only on macOS does it then find the file store holding the directory by the
 * longest matching mount point and reject exFAT and MS-DOS types.
 */
package seo.spider.config;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import oshi.SystemInfo;
import oshi.software.os.FileSystem;
import oshi.software.os.OSFileStore;
import oshi.software.os.OperatingSystem;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public class StorageConfig {
    private static final Logger logger = LogManager.getLogger(StorageConfig.class);

    private static final CrawlerStorageMode defaultMode = CrawlerStorageMode.MEMORY;

    /**
     * File system types not supported for the database directory on macOS.
     */
    private static final List<String> unsupportedFileFormats = Arrays.asList("exfat", "msdos");

    private PersistentConfig persistentConfig;

    public StorageConfig(PersistentConfig persistentConfig) {
        this.persistentConfig = persistentConfig;
    }

    public CrawlerStorageMode getMode() {
        // valueOf needs an exact constant name, letters and case both, so any other stored text
        // falls back to MEMORY.
        String mode = persistentConfig.getString("storage.mode", defaultMode.toString());
        CrawlerStorageMode crawlerStorageMode = defaultMode;
        try {
            crawlerStorageMode = CrawlerStorageMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            logger.error("Unrecognised storage type " + mode + ", setting to default: " + defaultMode, e);
            // Stop this error recurring.
            setMode(crawlerStorageMode);
        }
        // After a bad value, setMode has already written the default back to the file, so the next
        // call parses cleanly.
        return crawlerStorageMode;
    }

    public void setMode(CrawlerStorageMode crawlerStorageMode) {
        persistentConfig.setString("storage.mode", crawlerStorageMode.toString());
    }

    public String getDatabaseDirectory() {
        return persistentConfig.getString("storage.db_dir", "");
    }

    /**
     * An empty string marks "not set"; clearDatabaseDirectory stores it rather than removing the
     * key.
     */
    public boolean hasDatabaseDirectory() {
        return !persistentConfig.getString("storage.db_dir", "").isEmpty();
    }

    public BooleanWithReason validateDatabaseDir() {
        return validateDatabaseDirectory(getDatabaseDirectory());
    }

    public void clearDatabaseDirectory() {
        setDatabaseDirectory("");
    }

    public void setDatabaseDirectory(String dbDirectory) {
        persistentConfig.setString("storage.db_dir", dbDirectory);
    }

    public void normalizeDatabaseDirectory() {
        String databaseDirectory = getDatabaseDirectory();
        // For example, "/data/db/" and "/data/x/../db" both become "/data/db". If the path would
        // climb above its root, the result is null, and setString then logs it and leaves the
        // stored value unchanged.
        String normalizedDatabaseDirectory = FilenameUtils.normalizeNoEndSeparator(databaseDirectory);
        setDatabaseDirectory(normalizedDatabaseDirectory);
    }

    public static BooleanWithReason validateDatabaseDirectory(String databaseDirectory) {
        BooleanWithReason status = SFFileUtils.isDirValidForDb(databaseDirectory);
        // The file-store lookup runs only when the general check passed and on macOS; otherwise
        // the first status is returned unchanged.
        if (status.getBoolean() && SystemUtils.IS_OS_MAC && isUnsupportedFileFormat(databaseDirectory)) {
            status = new BooleanWithReason(false);
            status.setReason(
                    "ExFAT/MS-DOS (FAT) file system not supported on macOS.");
        }
        return status;
    }

    private static boolean isUnsupportedFileFormat(String databaseDirectory) {
        boolean usingUnsupportedFormat = false;
        // find the filestore matching the databaseDirectory
        Optional<OSFileStore> osFileStore = findFileStore(databaseDirectory);
        if (osFileStore.isPresent()) {
            // The file store type is compared exactly, case included, against the two listed
            // names.
            usingUnsupportedFormat = unsupportedFileFormats.contains(osFileStore.get().getType());
            logger.debug("Matching file store found using " + osFileStore.get().getType() + ", usingUnsupportedFormat: " + usingUnsupportedFormat);

        } else {
            // assume usingUnsupportedFormat to be false if no osFileStore could be detected
            logger.warn("Unable to find matching file store for databaseDirectory: " + databaseDirectory + ", assuming format to be valid.");
        }
        return usingUnsupportedFormat;
    }

    private static Optional<OSFileStore> findFileStore(String databaseDirectory) {
        Optional<OSFileStore> osFileStore = Optional.empty();
        try {
            // Queries all mounted file stores on every validation call; nothing is cached.
            SystemInfo si = new SystemInfo();
            OperatingSystem os = si.getOperatingSystem();
            FileSystem fileSystem = os.getFileSystem();
            List<OSFileStore> fsArray = fileSystem.getFileStores();

            // find the filestore matching the databaseDirectory
            int longestMountPoint = 0;
            for (OSFileStore fs : fsArray) {
                // This is a plain string prefix test. With mounts "/" and "/Volumes/USB" and the
                // directory "/Volumes/USB/db", both match, and "/Volumes/USB" wins with length 12
                // over 1.
                if (databaseDirectory.startsWith(fs.getMount())
                        && fs.getMount().length() > longestMountPoint) {
                    longestMountPoint = fs.getMount().length();
                    // preference the longest Mount Point
                    osFileStore = Optional.of(fs);
                }
            }
        } catch (LinkageError e) {
            // A LinkageError from the system-information library leaves the result empty, which
            // isUnsupportedFileFormat treats as a supported format.
            logger.warn("Failed to find file system for databaseDirectory: " + databaseDirectory + e, e);
        }
        return osFileStore;
    }

    @Override
    public String toString() {
        // getMode can write the default back to disk when the stored mode is unrecognised, so
        // printing this may also save.
        return "SpiderStorageConfig[mode=" + getMode() + ", databaseDirectory=" + getDatabaseDirectory() + "]";
    }
}
