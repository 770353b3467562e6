/*
 * Groups file-system helpers, mostly thin wrappers over Commons IO FileUtils, around one rule:
 * every delete, clean and delete-on-exit request is first checked by isWhitelisted against a
 * concurrent set of directories. That set is seeded with the system temp directory when the class
 * loads and is extended through addToWhiteList. Temp files and directories created here are
 * registered with ExitFileDeleter, which calls forceDelete at shutdown, so they are removed only
 * if they lie in a whitelisted directory. Other helpers read and write text in the platform
 * default charset unless one is given, list files without returning null, build file names from
 * URLs and shorten clashing file names.
 */
package uk.co.mivotor.utils.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class SFFileUtils {

	private static final Logger logger = LogManager.getLogger(SFFileUtils.class);
	/**
	 * Holds directory paths as given. isWhitelisted turns each entry into a normalized absolute
	 * path at check time, so relative entries are resolved against the working directory at that
	 * moment.
	 */
	private static final Set<String> whitelist = ConcurrentHashMap.newKeySet();

	static {
		String tempDirectory = findTempDirectory();
		// The system temp directory is always whitelisted; if findTempDirectory fails it returns
		// "", which resolves to the working directory.
		addToWhiteList(tempDirectory);
	}

	private SFFileUtils() {

	}

	/**
	 * Any file at or below dir becomes deletable through this class's delete methods; entries are
	 * never removed from the set.
	 */
	public static void addToWhiteList(String dir) {
		logger.debug(() -> "adding to whitelist " + dir);
		whitelist.add(dir);
	}

	public static boolean createNewFile(File file) throws IOException {
		return file.createNewFile();
	}

	public static File createTempFile(String prefix, String suffix) throws IOException {
		File tempFile = File.createTempFile(prefix, suffix);
		// Registration goes through forceDeleteOnExit, so a temp file outside the whitelisted
		// directories is created but not scheduled for deletion.
		SFFileUtils.forceDeleteOnExit(tempFile);
		return tempFile;
	}

	public static File createTempDirectory(String directoryName, FileAttribute<?>... fileAttributes) throws IOException {
		File tempDir = Files.createTempDirectory(directoryName, fileAttributes).toFile();
		SFFileUtils.forceDeleteOnExit(tempDir);
		return tempDir;
	}

	public static void createDirectoriesQuietly(String dirName) {
		try {
			SFFileUtils.createDirectories(dirName);
		} catch (IOException e) {
			logger.warn("Failed to create directory '" + dirName + "' " + e);
		}
	}

	public static File createDirectories(String dirName) throws IOException {
		File dir = new File(dirName);
		// forceMkdir creates any missing parents and throws IOException if the path exists as a
		// file or cannot be created.
		FileUtils.forceMkdir(dir);
		return dir;
	}

	// Only deletes files inside one of the whitelisted directories
	public static boolean delete(File file) {
		boolean deleted = false;
		// A true result only means the path passed the whitelist check and File.delete was called.
		if (isWhitelisted(file.getAbsolutePath())) {
			file.delete();
			deleted = true;
		}
		return deleted;
	}

	public static void deleteDirectory(File directory) throws IOException {
		String absolutePath = directory.getAbsolutePath();
		if (isWhitelisted(absolutePath)) {
			FileUtils.deleteDirectory(directory);
		}
	}

	public static void cleanDirectory(String directoryName) {
		// The name may be relative, because isWhitelisted makes it absolute. A failure during
		// cleaning is logged and not rethrown.
		if (isWhitelisted(directoryName)) {
			try {
				FileUtils.cleanDirectory(new File(directoryName));
			} catch (IOException e) {
				logger.error("cleanDirectory failed " + directoryName + " " + e, e);
			}
		}
	}

	public static boolean forceDelete(File fileToDelete) {
		boolean deleted = false;
		// Null or missing files return false before the whitelist is consulted, so no error is
		// logged for them. A failed FileUtils.forceDelete is logged and also returns false.
		// Directories are removed recursively.
		if (fileToDelete != null && fileToDelete.exists() && isWhitelisted(fileToDelete.getAbsolutePath())) {
			try {
				StopWatch sw = new StopWatch();
				sw.start();
				logger.info("Forcing delete on " + fileToDelete);
				FileUtils.forceDelete(fileToDelete);
				logger.info("Deleted " + fileToDelete + " in " + sw.getResult());
				deleted = true;
			} catch (IOException e) {
				logger.error("forceDelete failed for file " + fileToDelete + " " + e, e);
			}
		}
		return deleted;
	}

	public static boolean forceDelete(String fileName) {
		boolean deleted = false;
		if (isWhitelisted(fileName)) {
			File toDelete = new File(fileName);
			deleted = SFFileUtils.forceDelete(toDelete);
		}
		return deleted;
	}

	public static boolean fileExists(String path) {
		return (new File(path).exists());
	}

	public static File ensureSuffix(File file, String suffix) {
		if (!file.getName().endsWith(suffix)) {
			// The suffix is appended to the whole path, so report.csv with suffix .csv stays
			// unchanged, while report with suffix .csv becomes report.csv.
			file = new File(file.toString() + suffix);
		}
		return file;
	}

	public static String getDisplaySize(File file) {
		return DigitalStorageConversions.getDisplaySize(file.length());
	}

	public static List<String> readLines(File f) throws IOException {
		return FileUtils.readLines(f, Charset.defaultCharset());
	}

	public static String readFileToString(File file) throws IOException {
		return FileUtils.readFileToString(file, Charset.defaultCharset());
	}

	public static void writeStringToFile(File file, final String data) throws IOException {
		FileUtils.writeStringToFile(file, data, Charset.defaultCharset());
	}

	public static void writeStringToFile(File file, final String data, Charset charset) throws IOException {
		FileUtils.writeStringToFile(file, data, charset);
	}

	public static List<File> listFiles(File directory) {
		// The two-argument lambda matches FilenameFilter, which selects that overload and accepts
		// every entry.
		return listFiles(directory, (f, n) -> true);
	}

	public static List<File> listFiles(File directory, FileFilter filter) {
		File[] result = directory.listFiles(filter);
		// File.listFiles returns null when the path is not a directory or cannot be read, so
		// callers get an empty list instead of null.
		if (result == null) {
			return Collections.emptyList();
		}
		// Arrays.asList gives a fixed-size list backed by the array.
		return Arrays.asList(result);
	}

	public static List<File> listFiles(File directory, FilenameFilter filter) {
		File[] result = directory.listFiles(filter);
		if (result == null) {
			return Collections.emptyList();
		}
		return Arrays.asList(result);
	}

	public static Collection<File> listFiles(File startDir, String[] extensions, boolean recursive) {
		return FileUtils.listFiles(startDir, extensions, recursive);
	}

	public static void moveDirectory(File srcDir, File destDir) throws IOException {
		FileUtils.moveDirectory(srcDir, destDir);
	}

	public static void moveFile(File src, File dest) throws IOException {
		FileUtils.moveFile(src, dest);
	}

	public static void copyFile(File srcFile, File destFile) throws IOException {
		FileUtils.copyFile(srcFile, destFile);
	}

	public static void copyInputStreamToFile(InputStream source, File destination) throws IOException {
		FileUtils.copyInputStreamToFile(source, destination);
	}

	public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
		FileUtils.writeByteArrayToFile(file, data);
	}

	public static void forceDeleteOnExit(File fileToDeleteOnExit) {

		// Only add files to delete on exit if they can be deleted now. This avoids confusion when these fail.
		if (isWhitelisted(fileToDeleteOnExit.getAbsolutePath())) {
			ExitFileDeleter.forceDeleteOnExit(fileToDeleteOnExit);
		}

	}

	/**
	 * Returns a file name, url encoded and ending in the given suffix.
	 */
	public static String getFilesystemSafeName(String url, String fileSuffix) {
		return getFilesystemSafeName(url, "", fileSuffix);
	}

	public static String getFilesystemSafeName(String uri, String baseUri, String fileSuffix) {
		String urlHash = "";
		try {
			urlHash = URLEncoder.encode(baseUri + uri, "UTF-8");

			// The scheme separator is replaced before single slashes. In the other order it would
			// become %3A__ instead of one underscore. The example therefore gives http_a.com_b.
			urlHash = urlHash.replace("%3A%2F%2F", "_");
			urlHash = urlHash.replace("%2F", "_");

			// Trim if too long
			if (urlHash.length() > 255 - fileSuffix.length()) {

				// The 255 limit includes the suffix. With .html (5 chars), a name longer than 250
				// is cut to 214 chars and the 36-char random UUID is added, giving exactly 255
				// with the suffix. The UUID keeps cut names distinct, but it makes the result
				// differ between calls.
				String uuidToAppend = UUID.randomUUID().toString();
				int remainingLength = 255 - fileSuffix.length() - uuidToAppend.length();
				urlHash = urlHash.substring(0, remainingLength);
				urlHash += uuidToAppend;

			}

		} catch (UnsupportedEncodingException e) {
			logger.fatal("Unsupported Encoding Exception " + e, e);
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			assert false : "Unsupported encoding exception when creating a filsystem safe name " + e;
		}

		return urlHash + fileSuffix;
	}

	/**
	 * Returns one label per input file, in the same order. A file whose name is unique keeps its
	 * plain name, while files sharing a name get their absolute path with the longest shared
	 * leading directory removed. For /a/x/f.txt and /a/y/f.txt, the components are [, a, x, f.txt]
	 * and [, a, y, f.txt], the common root is /a/, and the labels become x/f.txt and y/f.txt.
	 */
	public static List<String> getUnambigiousShortNames(List<File> filesWithConflictingNames) {
		logger.debug(() -> "Creating error sections for these files: " + filesWithConflictingNames);

		// Maps each name to its positions in the input, so labels for clashing files can be
		// written back into their original slots.
		Map<String, List<Integer>> nameToIndices = new HashMap<>();
		for (int i = 0; i < filesWithConflictingNames.size(); i++) {
			File f = filesWithConflictingNames.get(i);
			String fileName = f.getName();
			nameToIndices.computeIfAbsent(fileName, k -> new ArrayList<>()).add(i);
		}

		List<String> unambiguousHeadings = filesWithConflictingNames.stream().map(File::getName).collect(Collectors.toList());

		List<List<Integer>> ambiguousIndices = nameToIndices.values().stream()
			.filter(l -> l.size() > 1)
			.collect(Collectors.toList());

		ambiguousIndices
			.forEach(l -> {

				List<File> filesForIndices = l.stream().map(i -> filesWithConflictingNames.get(i)).collect(Collectors.toList());
				logger.debug(() -> "Finding common root in the following paths:" + System.lineSeparator() + "\t" + StringUtils.join(filesForIndices, System.lineSeparator() + "\t"));
				List<List<String>> splits = filesForIndices.stream().map(f -> {
					logger.debug(() -> "Getting path elements for " + f.getAbsolutePath());
					// The separator is quoted with \Q and \E because split takes a regex, and the
					// Windows backslash separator would otherwise act as an escape character.
					List<String> split = Arrays.asList(f.getAbsolutePath().split("\\Q" + File.separator + "\\E"));
					logger.debug(() -> "Components: " + split);
					return split;
				}).collect(Collectors.toList());

				// Find the most shallow path (every path will have a common prefix but it doesn't include the last thing we split
				// on)
				int mostShallow = splits.stream().map(List<String>::size).sorted().findFirst().get();
				logger.debug(() -> "Smallest index: " + mostShallow);

				StringBuilder commonRoot = new StringBuilder();
				// Comparison stops at the shortest component list, so split.get(i) never runs past
				// the end of any path.
				for (int i = 0; i < mostShallow; i++) {

					Set<String> thisIndexValues = new HashSet<>();

					for (List<String> split : splits) {
						String thisIndexValue = split.get(i);
						thisIndexValues.add(thisIndexValue);
					}

					// More than one distinct value at this depth ends the shared root. Each
					// matched component is added with a trailing separator, so the root ends in a
					// separator and the stripped label starts just below it.
					if (thisIndexValues.size() != 1) {
						// Deviation found
						logger.debug("Breaking at " + i);
						break;
					}

					commonRoot.append(thisIndexValues.iterator().next());
					commonRoot.append(File.separator);
				}

				logger.debug(() -> "Common root to remove: " + commonRoot);

				String commonRootString = commonRoot.toString();
				for (Integer i : l) {
					File fileToBeUnambiguous = filesWithConflictingNames.get(i);
					String unambiguousHeading = fileToBeUnambiguous.getAbsolutePath().replace(commonRootString, "");
					unambiguousHeadings.set(i, unambiguousHeading);
				}

			});

		logger.info(() -> "Unambiguous headings: " + unambiguousHeadings);
		return unambiguousHeadings;
	}

	private static boolean isWhitelisted(String absolutePath) {
		// Matches only paths lying inside a whitelisted directory, compared by path components.
		Path path = new File(absolutePath).getAbsoluteFile().toPath().normalize();
		// Path.startsWith compares whole components, so /tmp/x matches a /tmp entry but /tmpx does
		// not. normalize removes . and .. first, so /tmp/../etc is not treated as inside /tmp.
		boolean whitelisted = whitelist.stream().anyMatch(s -> path.startsWith(new File(s).getAbsoluteFile().toPath().normalize()));
		if (!whitelisted) {
			// Every caller is a delete path, so a refusal is logged as an error together with the
			// current whitelist.
			logger.error("Tried to delete " + absolutePath + " but not in whitelist");
			logger.error("whitelist: " + whitelist);
		}
		return whitelisted;
	}

	private static String findTempDirectory() {
		String tempDir = "";

		try {
			// A real temp file is created to learn where File.createTempFile places files. Its
			// parent directory is cut from its absolute path before the probe file is deleted.
			File tempFile = File.createTempFile("temp-file-name", ".tmp");
			tempDir = tempFile.getAbsolutePath().substring(0, tempFile.getAbsolutePath().lastIndexOf(File.separator));
			tempFile.delete();
		} catch (IOException e) {
			logger.error("Failed to create temp file " + e, e);
		}

		return tempDir;
	}

	/**
	 * Checks existence, then that the path is a directory, then writability. It returns the first
	 * failure with its reason, or the initial true result when all checks pass.
	 */
	public static BooleanWithReason isDirValidForDb (String _saveDirectoryLocation) {

		BooleanWithReason isValidDirectory = new BooleanWithReason(true);

		File folder = new File(_saveDirectoryLocation);

		// Check exists & is directory
		if (!folder.exists()) {
			isValidDirectory = new BooleanWithReason(false);
			isValidDirectory.setReason("Directory does not exist.");
			return isValidDirectory;
		}

		if (!folder.isDirectory()) {
			isValidDirectory = new BooleanWithReason(false);
			isValidDirectory.setReason("Path is not a directory.");
			return isValidDirectory;
		}

		// Is write-able
		if (!Files.isWritable(folder.toPath())) {
			isValidDirectory = new BooleanWithReason(false);
			isValidDirectory.setReason("Directory not writeable.");
			return isValidDirectory;
		}

		return isValidDirectory;

	}

}
