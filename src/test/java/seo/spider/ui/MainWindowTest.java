/*
 * Starts the whole program once for the class and drives its main window through menus, tabs,
 * filters and dialogs. The program crawls a local HTTP server that serves fixed pages. All UI
 * access goes through onFx, which runs a Callable on the JavaFX thread and waits for its result.
 * waitFor repeats that call until it gets a non-null value, so tests can wait for crawls and
 * dialogs without fixed delays. Every test shares the one program and its main Stage, so mode,
 * crawl results and open windows carry over. Several tests therefore end by waiting for Start,
 * closing their dialog or switching back to spider mode.
 */
package seo.spider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import seo.spider.util.AppDataLocations;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.utils.licencing.LicenceFileValidator;

/**
 * The window as the program starts it (SeoSpider.main, in free mode, with the EULA accepted as the
 * program stores it), driven through its own menus and controls. Needs a display: run under
 * xvfb-run.
 */
class MainWindowTest {

    /**
     * The home page links to /a, to /gone and to an image. The server has no page for /gone, so it
     * answers 404. The image is served as image/png because of the extension check in the handler.
     */
    private static final Map<String, String> PAGES = Map.of(
            "/", "<html><head><title>Home</title></head><body><a href=\"/a\">A</a> <a href=\"/gone\">Gone</a>"
                    + " <img src=\"/logo.png\" alt=\"Logo\"></body></html>",
            "/a", "<html><head><title>A</title></head><body><a href=\"/\">Home</a></body></html>",
            "/logo.png", "PNG");

    /**
     * Bound to a port the system chooses. site is the base URL built from that port.
     */
    private static HttpServer server;
    private static String site;
    /**
     * The program's own main window, recognised by the #menubar in its scene.
     */
    private static Stage main;

    @BeforeAll
    static void startProgram() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Besides PAGES: a sitemap of /a, and /many, which links to more pages than free mode crawls.
            String page = path.equals("/sitemap.xml") ? "<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\"><url><loc>"
                    + site + "/a</loc></url></urlset>" : path.equals("/many") ? IntStream.range(0, 600)
                    .mapToObj(i -> "<a href=\"/many/" + i + "\">" + i + "</a>").collect(Collectors.joining())
                    : path.startsWith("/many/") ? "<html></html>" : PAGES.get(path);
            // Any path with no page gives null here, which becomes an empty body and a 404.
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html");
            // In HttpServer a length of -1 means no body is sent, which is what the empty 404
            // responses need.
            exchange.sendResponseHeaders(page != null ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(body);
            }
        });
        server.start();
        // site is set only after the server starts, but the handler reads it per request, so the
        // sitemap still gets the right port.
        site = "http://127.0.0.1:" + server.getAddress().getPort();

        // The EULA accepted and the update check off, as the program stores them.
        Path data = Files.createDirectories(Path.of(System.getProperty("user.home"), ".mivotor-spider"));
        // The config is written before main runs, so the program reads it at startup.
        Files.writeString(data.resolve("spider.config"), "eula.accepted=8\nupdatechecker.enabled=false\n");
        Thread program = new Thread(() -> SeoSpider.main(new String[0]), "program");
        // As a daemon thread, the program does not keep the JVM alive once the tests finish.
        program.setDaemon(true);
        program.start();
        // The polling may begin before the JavaFX toolkit is up; waitFor swallows the
        // IllegalStateException this causes until then.
        main = waitFor(() -> (Stage) Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().lookup("#menubar") != null).findFirst().orElse(null));
    }

    @AfterAll
    static void stopSite() {
        server.stop(0);
    }

    @Test
    void mainWindowShowsItsMenusAndTabs() throws Exception {
        // The top-level menus, in their bar order.
        assertEquals(List.of("File", "Configuration", "Mode", "Bulk Export", "Reports", "Sitemaps", "Visualisations",
                "Crawl Analysis", "Licence", "Help"), onFx(() -> menuBar().getMenus().stream()
                .map(MenuItem::getText).collect(Collectors.toList())));
        // The upper tab pane's tabs, in order.
        assertEquals(List.of("Internal", "External", "Protocol", "Response Codes", "URI", "Page Titles",
                "Meta Description", "Meta Keywords", "H1", "H2", "Images", "Canonicals", "Pagination", "Directives",
                "Hreflang", "AJAX", "AMP", "Sitemaps", "Custom", "Analytics", "Search Console", "Link Metrics"),
                onFx(() -> masterTabs().getTabs().stream().map(t -> t.getText()).collect(Collectors.toList())));
    }

    @Test
    void crawlTypedIntoTheUrlBarFillsTheTabsAndTheirFilters() throws Exception {
        crawl(site + "/");
        // The Internal tab lists /gone even though it answers 404, and it lists the image as well.
        Set<String> all = Set.of(site + "/", site + "/a", site + "/gone", site + "/logo.png");
        // Returns null until the set is complete, so this polls until the crawl has listed all
        // four URLs.
        waitFor(() -> addresses("Internal").equals(all) ? all : null);

        // The home page selected, the lower pane lists its image with the image's alt text.
        onFx(() -> {
            TableView<AbstractSpiderUrl> internal = table("Internal");
            // get() fails this FX call if the home page is not among the rows.
            internal.getSelectionModel().select(internal.getItems().stream()
                    .filter(url -> url.getUrl().equals(site + "/")).findFirst().get());
            showDetails("Image Details");
            return null;
        });
        // The lower pane fills after the row is selected, so this polls until the image table has
        // rows.
        assertEquals(List.of(site + "/logo.png Logo"), waitFor(() -> {
            TableView<?> images = (TableView<?>) main.getScene().lookup("#" + ControlIds.detailTableId("Image Details"));
            return images.getItems().isEmpty() ? null : images.getItems().stream()
                    .map(row -> ((ImageInfoRow) row).getToUrl() + " " + ((ImageInfoRow) row).getAltText())
                    .collect(Collectors.toList());
        }));
        // Its Outlinks give each link's text and the image's alt text.
        assertEquals(Set.of("/a A ", "/gone Gone ", "/logo.png  Logo"), onFx(() -> {
            showDetails("Outlinks");
            TableView<?> outlinks = (TableView<?>) main.getScene().lookup("#" + ControlIds.detailTableId("Outlinks"));
            // For each row, the cells of the To, Anchor Text and Alt Text columns are joined in
            // the table's column order, and site is stripped off. An empty cell leaves a double or
            // trailing space: "/logo.png  Logo" has no anchor text, and "/a A " has no alt text.
            // Collecting to a set makes row order irrelevant.
            return IntStream.range(0, outlinks.getItems().size()).mapToObj(i -> outlinks.getColumns().stream()
                    .filter(c -> List.of("To", "Anchor Text", "Alt Text").contains(c.getText()))
                    .map(c -> String.valueOf(c.getCellData(i)).replace(site, "")).collect(Collectors.joining(" ")))
                    .collect(Collectors.toSet());
        }));

        onFx(() -> filter("Response Codes", "Client Error (4xx)"));
        // Only /gone fails, so the filter settles at one row.
        assertEquals(Set.of(site + "/gone"), waitFor(() -> addresses("Response Codes").size() == 1 ? addresses("Response Codes") : null));

        // The analysis at the crawl's end, then one started from the menu: each page not in a sitemap is listed once.
        waitFor(() -> filter("Sitemaps", "URLs Not In Sitemap") == 2 ? true : null);
        // While it runs, an empty filter that it fills says No Data, not that an analysis is needed.
        List<String> placeholders = onFx(() -> {
            // The filter's initial placeholder is set before the listener exists, so only later
            // changes are recorded.
            filter("Sitemaps", "Orphan URLs");
            // The listener adds entries on the FX thread, and the test thread reads them later. A
            // CopyOnWriteArrayList lets both threads use the list.
            List<String> shown = new CopyOnWriteArrayList<>();
            table("Sitemaps").placeholderProperty().addListener((value, old, now) -> shown.add(((Labeled) now).getText()));
            return shown;
        });
        // Starts a second analysis while the first one's results are shown.
        menu(UiStrings.menuCrawlAnalysisTitle(), UiStrings.menuCrawlAnalysisStart());
        // Gives the analysis time to run and change the placeholder. The test does not wait for
        // the analysis to end.
        Thread.sleep(2000);
        // If the placeholder never changed, the set is empty and this fails too, so at least one
        // change is required.
        assertEquals(Set.of("No Data"), Set.copyOf(placeholders));
        // After the second analysis the count is still 2, which shows pages are not listed twice.
        assertEquals(2, onFx(() -> filter("Sitemaps", "URLs Not In Sitemap")));
    }

    @Test
    void crawlPastTheFreeLimitStopsThereAndSaysSoOnce() throws Exception {
        // /many links to 600 pages, so the crawl has 601 URLs in all.
        crawl(site + "/many");
        Window limit = waitFor(() -> limitDialogs().stream().findFirst().orElse(null));
        // Leaves time for a second limit dialog to appear if the program showed one.
        Thread.sleep(1000);
        // The crawl stops at 500 of the 601 URLs.
        assertEquals(500, onFx(() -> filter("Internal", "All")));
        assertEquals(1, onFx(() -> limitDialogs().size()));
        onFx(() -> {
            ((Button) ((DialogPane) limit.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // Waits for the crawl to end so the next test finds an idle window.
        start();
    }

    @Test
    void listModeTitleNamesTheDownloadedSitemap() throws Exception {
        // Switches to list mode. The end of this test switches back.
        menu(UiStrings.menuModeTitle(), UiStrings.menuModeList());
        onFx(() -> {
            // get() fails if no menu button is labelled Upload.
            MenuButton upload = (MenuButton) main.getScene().getRoot().lookupAll(".menu-button").stream()
                    .filter(b -> "Upload".equals(((Labeled) b).getText())).findFirst().get();
            // Fired later, since it waits in the dialogs this test answers.
            Platform.runLater(upload.getItems().stream()
                    .filter(i -> UiStrings.modeListUploadListButtonSitemap().equals(i.getText())).findFirst().get()::fire);
            return null;
        });
        // dialog() polls until a showing Stage with this title exists and returns its DialogPane.
        DialogPane ask = dialog(UiStrings.modeListUrlInputDialogTitle());
        onFx(() -> {
            ((TextField) ask.lookup(".text-field")).setText(site + "/sitemap.xml");
            ((Button) ask.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // OK stays disabled while the sitemap is read, and the following line polls until it is
        // enabled.
        DialogPane reading = dialog("Reading file");
        waitFor(() -> reading.lookupButton(ButtonType.OK).isDisabled() ? null : true);
        onFx(() -> {
            ((Button) reading.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // Once loaded, the window title names the mode and, in parentheses, the sitemap URL.
        waitFor(() -> main.getTitle().endsWith(" - " + UiStrings.modeList() + " (" + site + "/sitemap.xml)") ? true : null);
        // /a is the sitemap's only entry.
        waitFor(() -> addresses("Internal").contains(site + "/a") ? true : null);
        // Waits until idle and then restores spider mode, so later tests crawl as they expect.
        start();
        menu(UiStrings.menuModeTitle(), UiStrings.menuModeSpider());
    }

    @Test
    void includeDialogSaysItIsLicenceOnlyInFreeMode() throws Exception {
        Stage dialog = open(UiStrings.menuConfigurationTitle(), UiStrings.menuConfigurationInclude());
        onFx(() -> {
            // In free mode the include rules cannot be edited.
            TextArea rules = (TextArea) dialog.getScene().lookup("#configuration_include_textarea");
            assertTrue(rules.isDisabled());
            assertTrue(texts(dialog.getScene().getRoot()).contains(UiStrings.configurationLicencedUsersOnly()));
            // The Test tab reads the crawl configuration's includes, which free mode leaves empty.
            TabPane tabs = (TabPane) dialog.getScene().lookup(".tab-pane");
            // Index 1 is the second tab, the Test tab named in the comment above.
            tabs.getSelectionModel().select(1);
            assertTrue(dialog.getScene().getRoot().lookupAll(".text-field").stream()
                    .anyMatch(f -> "No Includes configured".equals(((TextField) f).getText())));
            // Closed here, because open() returns the first showing window other than main, and a
            // leftover dialog would be picked instead.
            dialog.close();
            return null;
        });
    }

    @Test
    void licenceDialogRefusesAKey() throws Exception {
        Stage dialog = open(UiStrings.menuLicenseTitle(), UiStrings.menuLicenseEnterAKey());
        String status = onFx(() -> {
            // The first text field takes the user name and the second takes the key, in lookupAll
            // order.
            List<Node> fields = List.copyOf(dialog.getScene().getRoot().lookupAll(".text-field"));
            ((TextField) fields.get(0)).setText("A User");
            ((TextField) fields.get(1)).setText("0123456789-0123456789-0123456789");
            // The text is read in the same FX task right after typing, so the status must already
            // be shown while the key is typed.
            return texts(dialog.getScene().getRoot());
        });
        assertTrue(status.contains("The licence key is invalid."), status);
        // A fresh validator reading the home data folder still reports no valid licence, so
        // nothing was stored.
        assertFalse(new LicenceFileValidator(AppDataLocations.getHomeDataFolder(), new LicenceConfig())
                .getLicenceStatus().isValid());
        onFx(() -> {
            ((Button) ((DialogPane) dialog.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // No "restart" message follows a refused key.
        Thread.sleep(500);
        assertEquals(List.of(), onFx(() -> Window.getWindows().stream().filter(w -> w != main && w.isShowing())
                .collect(Collectors.toList())));
    }

    /**
     * Fires the menu item with the given path and returns the window it opens.
     */
    private static Stage open(String... path) throws Exception {
        // Returns the first showing window other than main, so any window already open would be
        // returned instead of the new one.
        menu(path);
        return waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> w != main && w.isShowing())
                .findFirst().orElse(null));
    }

    /**
     * Walks the titles level by level from the menu bar. get() fails the call if a title is
     * missing. A title after a non-Menu item finds an empty list and fails the same way.
     */
    private static void menu(String... path) throws Exception {
        onFx(() -> {
            List<MenuItem> items = List.copyOf(menuBar().getMenus());
            MenuItem item = null;
            for (String title : path) {
                item = items.stream().filter(i -> title.equals(i.getText())).findFirst().get();
                items = item instanceof Menu ? ((Menu) item).getItems() : List.of();
            }
            item.fire();
            return null;
        });
    }

    /**
     * Waits until Start can be pressed: no crawl or analysis runs.
     */
    private static Button start() throws Exception {
        // The button is found by its label, and null is returned while it is disabled, so waitFor
        // keeps polling.
        return waitFor(() -> (Button) main.getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> "Start".equals(((Labeled) b).getText()) && !b.isDisabled()).findFirst().orElse(null));
    }

    private static void crawl(String url) throws Exception {
        // Waits for idle before touching the URL bar, so a crawl never starts while another one
        // runs.
        Button start = start();
        onFx(() -> {
            ((TextField) main.getScene().lookup("#url_text_field")).setText(url);
            start.fire();
            return null;
        });
    }

    /**
     * Picks the filter of the tab and gives the number of rows listed; call on the FX thread.
     */
    private static int filter(String tab, String filter) {
        // The count is read straight after the filter fires and may come before the table
        // refreshes, which is why callers that need a settled count poll it.
        masterTabs().getSelectionModel().select(
                masterTabs().getTabs().stream().filter(t -> t.getText().equals(tab)).findFirst().get());
        ((MenuButton) main.getScene().lookup("#" + ControlIds.filterDropdownId(tab))).getItems()
                .stream().filter(i -> filter.equals(i.getText())).findFirst().get().fire();
        return table(tab).getItems().size();
    }

    /**
     * Selects the tab of the lower pane; call on the FX thread.
     */
    private static void showDetails(String tab) {
        // Uses the first tab pane, in lookup order, that has a tab with this title.
        TabPane details = (TabPane) main.getScene().getRoot().lookupAll(".tab-pane").stream()
                .filter(p -> ((TabPane) p).getTabs().stream().anyMatch(t -> t.getText().equals(tab))).findFirst().get();
        details.getSelectionModel().select(details.getTabs().stream().filter(t -> t.getText().equals(tab)).findFirst().get());
    }

    private static DialogPane dialog(String title) throws Exception {
        return waitFor(() -> Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof Stage
                && title.equals(((Stage) w).getTitle())).findFirst().map(w -> (DialogPane) w.getScene().getRoot()).orElse(null));
    }

    /**
     * Every showing window whose scene contains the licence-limit dialog's id. Its size gives how
     * many times the limit was reported.
     */
    private static List<Window> limitDialogs() {
        return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene() != null
                && w.getScene().lookup("#licence_limit_exceeded_dialog") != null).collect(Collectors.toList());
    }

    private static MenuBar menuBar() {
        return (MenuBar) main.getScene().lookup("#menubar");
    }

    private static TabPane masterTabs() {
        return (TabPane) main.getScene().lookup("#master_tab_pane");
    }

    @SuppressWarnings("unchecked")
    private static TableView<AbstractSpiderUrl> table(String tab) {
        // The id comes from ControlIds. lookup gives null when no such table is in the scene.
        return (TableView<AbstractSpiderUrl>) main.getScene().lookup("#" + ControlIds.masterListTableViewId(tab));
    }

    private static Set<String> addresses(String tab) {
        TableView<AbstractSpiderUrl> table = table(tab);
        // A missing table gives an empty set, so a waitFor on it keeps polling instead of failing.
        return table == null ? Set.of() : table.getItems().stream().map(AbstractSpiderUrl::getUrl).collect(Collectors.toSet());
    }

    /**
     * The text of every label and text node under root.
     */
    private static String texts(Node root) {
        // Nodes that are neither Labeled nor Text add an empty string, so the joined result has
        // extra spaces. Callers only use contains on it.
        String own = root instanceof Labeled ? ((Labeled) root).getText() : root instanceof Text ? ((Text) root).getText() : "";
        // Depth first: each node's own text comes before its children's text.
        return Stream.concat(Stream.of(own), root instanceof Parent
                ? ((Parent) root).getChildrenUnmodifiable().stream().map(MainWindowTest::texts) : Stream.empty())
                .collect(Collectors.joining(" "));
    }

    /**
     * Polls the supplier on the FX thread until it gives a value, for up to a minute.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // 300 tries with 200 ms between them give about a minute, plus the time each onFx call
        // takes.
        for (int i = 0; i < 300; i++) {
            try {
                T result = onFx(value);
                if (result != null) {
                    return result;
                }
            } catch (IllegalStateException notStarted) {
                // The toolkit is not up yet.
            }
            // A null result and a toolkit that is not up both lead here and are retried.
            Thread.sleep(200);
        }
        throw new AssertionError("timed out (the window needs a display: run under xvfb-run -a)");
    }

    private static <T> T onFx(Callable<T> call) throws Exception {
        // Wrapping the call in a FutureTask lets its result reach this thread. A thrown exception,
        // including a failed assertion inside the call, comes back through get as an
        // ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        // Platform.runLater throws IllegalStateException before the toolkit is started, which
        // waitFor relies on.
        Platform.runLater(task);
        // If the FX thread is blocked for 30 seconds, get throws a TimeoutException.
        return task.get(30, TimeUnit.SECONDS);
    }
}
