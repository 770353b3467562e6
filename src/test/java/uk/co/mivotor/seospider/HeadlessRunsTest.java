/*
 * Tests the headless command line by running `SeoSpider.main` in a child JVM for each case,
 * against one site served from the test JVM for the whole class. The shared `home` folder becomes
 * the child's `user.home` and is seeded with the accepted EULA; each test gets a fresh `out`
 * folder. `run` starts the process, waits for it and captures its exit code and console output.
 * `read` and `addresses` turn CSV or workbook exports into rows and site-relative paths for the
 * assertions. The cases are: help text, tab exports in three formats, list crawls with bulk
 * export, report and sitemaps, sitemap index input, and runs that must fail with a message.
 */
package uk.co.mivotor.seospider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import au.com.bytecode.opencsv.CSVReader;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.cli.Option;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import uk.co.mivotor.seospider.cli.CliOptions;

/**
 * The headless command line, run as the program is started (SeoSpider.main in its own JVM, since
 * main ends the JVM), against a small site served on this machine.
 */
class HeadlessRunsTest {

    /**
     * `/a` has no title and an image with alt text. `/b` repeats the home title. `/old` redirects,
     * `/gone` is missing, `/private/p` is disallowed by robots.txt, and `/logo.png` is answered by
     * special code in the handler.
     */
    private static final Map<String, String> PAGES = Map.of(
            "/", "<html><head><title>Home</title></head><body><a href=\"/a\">A</a> <a href=\"/b\">B</a>"
                    + " <a href=\"/c\">C</a> <a href=\"/old\">Old</a> <a href=\"/gone\">Gone</a>"
                    + " <a href=\"/private/p\">P</a> <img src=\"/logo.png\"></body></html>",
            "/a", "<html><head></head><body><a href=\"/\">Home</a> <img src=\"/logo.png\" alt=\"Logo\"></body></html>",
            "/b", "<html><head><title>Home</title></head><body><a href=\"/\">Home</a></body></html>",
            "/c", "<html><head><title>Page C</title></head><body><a href=\"/\">Home</a></body></html>",
            "/robots.txt", "User-agent: *\nDisallow: /private/\n");

    @TempDir
    static Path home;

    private static HttpServer server;
    private static String site;

    /**
     * A new empty folder per test, so no test sees another test's export files.
     */
    @TempDir
    Path out;

    @BeforeAll
    static void serveSiteAndAcceptEula() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths not in the map get an empty body and 404, unless one of the special cases
            // below overrides them.
            byte[] body = PAGES.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            int status = PAGES.containsKey(path) ? 200 : 404;
            String type = path.endsWith(".txt") ? "text/plain" : "text/html; charset=utf-8";
            // `/old` answers 301 with an empty body and sends the client to `/c`.
            if (path.equals("/old")) {
                status = 301;
                exchange.getResponseHeaders().set("Location", "/c");
            } else if (path.equals("/logo.png")) {
                status = 200;
                type = "image/png";
                // A short binary body served as `image/png`.
                body = new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            // -1 tells the server there is no body, for the empty 404 and 301 answers.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(body);
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();

        // The EULA accepted as the program stores it; headless, it can't be asked.
        Path data = Files.createDirectories(home.resolve(".mivotor-spider"));
        Files.writeString(data.resolve("spider.config"), "eula.accepted=8\n");
    }

    @AfterAll
    static void stopSite() {
        server.stop(0);
    }

    @Test
    void helpPrintsEveryOptionAndExits() throws Exception {
        // Every long option defined by `CliOptions` must appear in the help text, and help must
        // exit with 0.
        Run run = run("--help");
        assertEquals(0, run.exitCode, run.output);
        for (Option option : CliOptions.buildOptions().getOptions()) {
            assertTrue(run.output.contains("--" + option.getLongOpt()), option.getLongOpt());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"csv", "xlsx", "xls"})
    void crawlExportsOneFilePerTabAndFilter(String format) throws Exception {
        // `--export-tabs` takes comma-separated `Tab:Filter` pairs; each pair becomes its own
        // file.
        Run run = run("--headless", "--crawl", site + "/", "--output-folder", out.toString(), "--export-tabs",
                "Internal:All,Response Codes:Client Error (4xx),Page Titles:Missing", "--export-format", format);
        assertEquals(0, run.exitCode, run.output);

        // All eight paths reached from the home page are listed, including the blocked
        // `/private/p` and the image. robots.txt is not among them.
        assertEquals(Set.of("/", "/a", "/b", "/c", "/old", "/gone", "/logo.png", "/private/p"),
                Set.copyOf(addresses(read(out.resolve("internal_all." + format)))));
        // The file name is the tab and filter in lowercase, with spaces turned into underscores.
        List<List<String>> clientErrors = read(out.resolve("response_codes_client_error_(4xx)." + format));
        // Row 0 holds the title `Tab - Filter`, row 1 the column headings, and data starts at row
        // 2.
        assertEquals("Response Codes - Client Error (4xx)", clientErrors.get(0).get(0));
        assertEquals(List.of("/gone"), addresses(clientErrors));
        // The Status Code column is found by its heading rather than by a fixed index.
        assertEquals("404", clientErrors.get(2).get(clientErrors.get(1).indexOf("Status Code")));
        // `/a` is the only page without a title.
        assertEquals(List.of("/a"), addresses(read(out.resolve("page_titles_missing." + format))));
    }

    @Test
    void listCrawlWritesBulkExportReportAndSitemap() throws Exception {
        // Three listed URLs: two pages and the image.
        Path urls = Files.writeString(out.resolve("urls.txt"), site + "/\n" + site + "/a\n" + site + "/logo.png\n");
        Path folder = Files.createDirectory(out.resolve("output"));
        List<String> args = List.of("--headless", "--crawl-list", urls.toString(), "--output-folder", folder.toString(),
                "--bulk-export", "All Outlinks", "--save-report", "Crawl Overview", "--create-sitemap", "--create-images-sitemap",
                "--export-tabs", "Internal:All");
        Run run = run(args);
        assertEquals(0, run.exitCode, run.output);

        // Only the listed URLs are crawled, in free mode too: the links of / to pages not listed are not followed.
        assertEquals(List.of("/", "/a", "/logo.png"),
                addresses(read(folder.resolve("internal_all.csv"))).stream().sorted().collect(Collectors.toList()));

        assertTrue(read(folder.resolve("all_outlinks.csv")).stream()
                .anyMatch(row -> row.size() > 2 && row.subList(0, 3).equals(List.of("AHREF", site + "/", site + "/gone"))));
        List<List<String>> overview = read(folder.resolve("crawl_overview.csv"));
        // One image lacks alt text: the logo on `/`. On `/a` the same image has alt `Logo`.
        assertTrue(overview.stream().anyMatch(row -> row.get(0).equals("Missing Alt Text") && row.get(1).equals("1")));
        String sitemap = Files.readString(folder.resolve("sitemap.xml"));
        assertTrue(sitemap.contains("<loc>" + site + "/</loc>") && sitemap.contains("<loc>" + site + "/a</loc>"), sitemap);
        // The sitemap must contain neither the image nor the missing page.
        assertFalse(sitemap.contains("/logo.png<") || sitemap.contains("/gone<"), sitemap);
        // An image's title is its alt text.
        String images = Files.readString(folder.resolve("images_sitemap.xml"));
        assertTrue(images.contains("<image:title>Logo</image:title>"), images);

        // Files already there are left alone unless --overwrite is given.
        run = run(args);
        // The same arguments fail with exit code 1, because the sitemap from the first run is
        // already there.
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("sitemap.xml exists in output directory"), run.output);
        // The sitemap is made stale first, so the next check proves `--overwrite` really rewrote
        // it.
        Files.writeString(folder.resolve("sitemap.xml"), "stale");
        run = run(concat(args, "--overwrite"));
        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.readString(folder.resolve("sitemap.xml")).contains("<urlset"));

        // A timestamped folder inside the output folder gets the files.
        run = run(concat(args, "--timestamped-output"));
        assertEquals(0, run.exitCode, run.output);
        List<Path> folders;
        try (Stream<Path> list = Files.list(folder)) {
            folders = list.filter(Files::isDirectory).collect(Collectors.toList());
        }
        // Only this run used a timestamped folder; the earlier runs wrote straight into `folder`.
        // So there is exactly one subdirectory.
        assertEquals(1, folders.size());
        // The name is four digits followed by five groups of a dot and two digits.
        assertTrue(folders.get(0).getFileName().toString().matches("\\d{4}(\\.\\d\\d){5}"), folders.toString());
        assertTrue(Files.exists(folders.get(0).resolve("all_outlinks.csv")));
        assertTrue(Files.exists(folders.get(0).resolve("crawl_overview.csv")));
        assertTrue(Files.exists(folders.get(0).resolve("sitemap.xml")));
    }

    @Test
    void listFromASitemapIndexCrawlsOnlyTheSitemapsThatDownloaded() throws Exception {
        // The index points at `/a`, which answers 200, and `/gone`, which answers 404. Only `/a`
        // ends up in the crawl.
        Path index = Files.writeString(out.resolve("index.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<sitemapindex xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\"><sitemap><loc>" + site + "/a</loc></sitemap>"
                + "<sitemap><loc>" + site + "/gone</loc></sitemap></sitemapindex>");
        Path folder = Files.createDirectory(out.resolve("output"));
        Run run = run("--headless", "--crawl-list", index.toString(), "--output-folder", folder.toString(), "--export-tabs",
                "Internal:All");
        assertEquals(0, run.exitCode, run.output);
        assertEquals(List.of("/a"), addresses(read(folder.resolve("internal_all.csv"))));
    }

    @Test
    void licencedOptionsAndBadExportsEndWithTheirMessages() throws Exception {
        // Each licence-only option is tried on its own run, and each must exit 1 with the licence
        // message.
        for (List<String> option : List.of(List.of("--save-crawl"), List.of("--config", out.resolve("my.config").toString()),
                List.of("--use-majestic"))) {
            List<String> args = new ArrayList<>(List.of("--headless", "--crawl", site + "/", "--output-folder", out.toString()));
            args.addAll(option);
            Run run = run(args);
            assertEquals(1, run.exitCode, run.output);
            assertTrue(run.output.contains("A licence is required"), run.output);
        }
        // `pdf` is not an accepted export format.
        Run run = run("--headless", "--crawl", site + "/", "--output-folder", out.toString(), "--export-tabs", "Internal:All",
                "--export-format", "pdf");
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("--export-format needs to be one of: csv, xls, xlsx"), run.output);
        // A tab without a `:Filter` part is rejected.
        run = run("--headless", "--crawl", site + "/", "--output-folder", out.toString(), "--export-tabs", "Internal");
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("--export-tab arguments must be in the format Tab:Filter"), run.output);
        // None of the failing runs may leave any file in the output folder.
        try (Stream<Path> list = Files.list(out)) {
            assertEquals(0, list.count());
        }
    }

    /**
     * The child process's exit code together with its merged stdout and stderr.
     */
    private static final class Run {
        final int exitCode;
        final String output;

        Run(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    private Run run(String... args) throws Exception {
        return run(Arrays.asList(args));
    }

    /** Starts SeoSpider as the launcher does: its own JVM, the test's classpath, the data folder under home. */
    private Run run(List<String> args) throws Exception {
        String classpath = System.getProperty("java.class.path");
        // Under a console launcher the classes come from its own class loader, not java.class.path.
        if (getClass().getClassLoader() instanceof URLClassLoader) {
            // The loader's URLs are turned into file paths and placed before `java.class.path`.
            classpath = Stream.of(((URLClassLoader) getClass().getClassLoader()).getURLs())
                    .map(url -> new File(url.getPath()).getPath())
                    .collect(Collectors.joining(File.pathSeparator)) + File.pathSeparator + classpath;
        }
        // Uses the `java` binary of the running JVM. `user.home` points at `home`, so the child
        // reads the seeded EULA file.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-exports", "java.desktop/sun.font=ALL-UNNAMED", "-Duser.home=" + home, "-classpath", classpath,
                SeoSpider.class.getName()));
        command.addAll(args);
        // Output goes to a file inside `home`, and the file is read only after the process has
        // ended.
        File log = File.createTempFile("run", ".log", home.toFile());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // After 180 seconds the child is killed and the test fails, listing the arguments of that
        // run.
        if (!process.waitFor(180, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("still running: " + args);
        }
        return new Run(process.exitValue(), Files.readString(log.toPath()));
    }

    private static List<String> concat(List<String> args, String arg) {
        // `List.of` gives an immutable list, so it is copied before the extra argument is added;
        // the shared `args` stay unchanged for later runs.
        List<String> all = new ArrayList<>(args);
        all.add(arg);
        return all;
    }

    /** The paths in the first column below the title and heading rows. */
    private static List<String> addresses(List<List<String>> rows) {
        // Removing the site prefix makes the paths independent of the port the server picked.
        return rows.subList(2, rows.size()).stream().map(row -> row.get(0).replace(site, "")).collect(Collectors.toList());
    }

    /** Every row of the file, as text, whether CSV or a workbook (one sheet). */
    private static List<List<String>> read(Path file) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        // CSV rows are read as raw strings; every other extension is read as a workbook.
        if (file.toString().endsWith(".csv")) {
            try (CSVReader reader = new CSVReader(new FileReader(file.toFile()))) {
                reader.readAll().forEach(row -> rows.add(Arrays.asList(row)));
            }
            return rows;
        }
        // `WorkbookFactory` opens both `xls` and `xlsx`; exports are expected to have a single
        // sheet.
        try (Workbook workbook = WorkbookFactory.create(file.toFile())) {
            assertEquals(1, workbook.getNumberOfSheets());
            // `DataFormatter` gives each cell's text as displayed, so a numeric status reads as
            // `"404"`, the same as in CSV.
            DataFormatter formatter = new DataFormatter();
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                row.forEach(cell -> cells.add(formatter.formatCellValue(cell)));
                rows.add(cells);
            }
        }
        return rows;
    }
}
