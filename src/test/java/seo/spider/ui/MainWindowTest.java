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
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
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

    private static final Map<String, String> PAGES = Map.of(
            "/", "<html><head><title>Home</title></head><body><a href=\"/a\">A</a> <a href=\"/gone\">Gone</a>"
                    + " <img src=\"/logo.png\" alt=\"Logo\"></body></html>",
            "/a", "<html><head><title>A</title></head><body><a href=\"/\">Home</a></body></html>",
            "/logo.png", "PNG");

    private static HttpServer server;
    private static String site;
    private static Stage main;

    @BeforeAll
    static void startProgram() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = PAGES.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html");
            exchange.sendResponseHeaders(PAGES.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(body);
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();

        // The EULA accepted and the update check off, as the program stores them.
        Path data = Files.createDirectories(Path.of(System.getProperty("user.home"), ".mivotor-spider"));
        Files.writeString(data.resolve("spider.config"), "eula.accepted=8\nupdatechecker.enabled=false\n");
        Thread program = new Thread(() -> SeoSpider.main(new String[0]), "program");
        program.setDaemon(true);
        program.start();
        main = waitFor(() -> (Stage) Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().lookup("#menubar") != null).findFirst().orElse(null));
    }

    @AfterAll
    static void stopSite() {
        server.stop(0);
    }

    @Test
    void mainWindowShowsItsMenusAndTabs() throws Exception {
        assertEquals(List.of("File", "Configuration", "Mode", "Bulk Export", "Reports", "Sitemaps", "Visualisations",
                "Crawl Analysis", "Licence", "Help"), onFx(() -> menuBar().getMenus().stream()
                .map(MenuItem::getText).collect(Collectors.toList())));
        assertEquals(List.of("Internal", "External", "Protocol", "Response Codes", "URI", "Page Titles",
                "Meta Description", "Meta Keywords", "H1", "H2", "Images", "Canonicals", "Pagination", "Directives",
                "Hreflang", "AJAX", "AMP", "Sitemaps", "Custom", "Analytics", "Search Console", "Link Metrics"),
                onFx(() -> masterTabs().getTabs().stream().map(t -> t.getText()).collect(Collectors.toList())));
    }

    @Test
    void crawlTypedIntoTheUrlBarFillsTheTabsAndTheirFilters() throws Exception {
        onFx(() -> {
            ((TextField) main.getScene().lookup("#url_text_field")).setText(site + "/");
            button(main.getScene().getRoot(), "Start").fire();
            return null;
        });
        Set<String> all = Set.of(site + "/", site + "/a", site + "/gone", site + "/logo.png");
        waitFor(() -> addresses("Internal").equals(all) ? all : null);

        // The home page selected, the lower pane lists its image with the image's alt text.
        onFx(() -> {
            TableView<AbstractSpiderUrl> internal = table("Internal");
            internal.getSelectionModel().select(internal.getItems().stream()
                    .filter(url -> url.getUrl().equals(site + "/")).findFirst().get());
            TabPane details = (TabPane) main.getScene().getRoot().lookupAll(".tab-pane").stream()
                    .filter(p -> ((TabPane) p).getTabs().stream().anyMatch(t -> t.getText().equals("Image Details")))
                    .findFirst().get();
            details.getSelectionModel().select(details.getTabs().stream()
                    .filter(t -> t.getText().equals("Image Details")).findFirst().get());
            return null;
        });
        assertEquals(List.of(site + "/logo.png Logo"), waitFor(() -> {
            TableView<?> images = (TableView<?>) main.getScene().lookup("#" + ControlIds.detailTableId("Image Details"));
            return images.getItems().isEmpty() ? null : images.getItems().stream()
                    .map(row -> ((ImageInfoRow) row).getToUrl() + " " + ((ImageInfoRow) row).getAltText())
                    .collect(Collectors.toList());
        }));

        onFx(() -> {
            masterTabs().getSelectionModel().select(
                    masterTabs().getTabs().stream().filter(t -> t.getText().equals("Response Codes")).findFirst().get());
            ((MenuButton) main.getScene().lookup("#" + ControlIds.filterDropdownId("Response Codes"))).getItems()
                    .stream().filter(i -> "Client Error (4xx)".equals(i.getText())).findFirst().get().fire();
            return null;
        });
        assertEquals(Set.of(site + "/gone"), waitFor(() -> addresses("Response Codes").size() == 1 ? addresses("Response Codes") : null));
    }

    @Test
    void includeDialogSaysItIsLicenceOnlyInFreeMode() throws Exception {
        Stage dialog = open(UiStrings.menuConfigurationTitle(), UiStrings.menuConfigurationInclude());
        onFx(() -> {
            TextArea rules = (TextArea) dialog.getScene().lookup("#configuration_include_textarea");
            assertTrue(rules.isDisabled());
            assertTrue(texts(dialog.getScene().getRoot()).contains(UiStrings.configurationLicencedUsersOnly()));
            // The Test tab reads the crawl configuration's includes, which free mode leaves empty.
            TabPane tabs = (TabPane) dialog.getScene().lookup(".tab-pane");
            tabs.getSelectionModel().select(1);
            assertTrue(dialog.getScene().getRoot().lookupAll(".text-field").stream()
                    .anyMatch(f -> "No Includes configured".equals(((TextField) f).getText())));
            dialog.close();
            return null;
        });
    }

    @Test
    void licenceDialogRefusesAKey() throws Exception {
        Stage dialog = open(UiStrings.menuLicenseTitle(), UiStrings.menuLicenseEnterAKey());
        String status = onFx(() -> {
            List<Node> fields = List.copyOf(dialog.getScene().getRoot().lookupAll(".text-field"));
            ((TextField) fields.get(0)).setText("A User");
            ((TextField) fields.get(1)).setText("0123456789-0123456789-0123456789");
            return texts(dialog.getScene().getRoot());
        });
        assertTrue(status.contains("The licence key is invalid."), status);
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
        return waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> w != main && w.isShowing())
                .findFirst().orElse(null));
    }

    private static MenuBar menuBar() {
        return (MenuBar) main.getScene().lookup("#menubar");
    }

    private static TabPane masterTabs() {
        return (TabPane) main.getScene().lookup("#master_tab_pane");
    }

    @SuppressWarnings("unchecked")
    private static TableView<AbstractSpiderUrl> table(String tab) {
        return (TableView<AbstractSpiderUrl>) main.getScene().lookup("#" + ControlIds.masterListTableViewId(tab));
    }

    private static Set<String> addresses(String tab) {
        TableView<AbstractSpiderUrl> table = table(tab);
        return table == null ? Set.of() : table.getItems().stream().map(AbstractSpiderUrl::getUrl).collect(Collectors.toSet());
    }

    private static Button button(Node root, String text) {
        return (Button) root.lookupAll(".button").stream()
                .filter(b -> text.equals(((Labeled) b).getText())).findFirst().get();
    }

    /**
     * The text of every label and text node under root.
     */
    private static String texts(Node root) {
        String own = root instanceof Labeled ? ((Labeled) root).getText() : root instanceof Text ? ((Text) root).getText() : "";
        return Stream.concat(Stream.of(own), root instanceof Parent
                ? ((Parent) root).getChildrenUnmodifiable().stream().map(MainWindowTest::texts) : Stream.empty())
                .collect(Collectors.joining(" "));
    }

    /**
     * Polls the supplier on the FX thread until it gives a value, for up to a minute.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            try {
                T result = onFx(value);
                if (result != null) {
                    return result;
                }
            } catch (IllegalStateException notStarted) {
                // The toolkit is not up yet.
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out (the window needs a display: run under xvfb-run -a)");
    }

    private static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }
}
