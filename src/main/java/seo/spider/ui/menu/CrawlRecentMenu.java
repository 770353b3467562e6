/*
 * Keeps a recent-crawls submenu in step with the URLs held in UiPreferences, and each entry starts
 * a new crawl of its URL through MainController. The constructor builds the items once, and
 * rebuild must be called again after the history changes. addTo places a separator and the submenu
 * into a parent menu, and setVisible then shows or hides the two together.
 */
package seo.spider.ui.menu;

import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import seo.spider.ui.MainController;
import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.string.SfStringUtils;

public class CrawlRecentMenu {

    private UiPreferences history;
    private MainController crawlLoader;
    private SeparatorMenuItem separator;
    private Menu menu;

    public CrawlRecentMenu(UiPreferences history, MainController crawlLoader) {
        this.history = history;
        this.crawlLoader = crawlLoader;
        // This separator is a field so that setVisible can hide it with the submenu and leave no
        // stray line in the parent menu.
        this.separator = new SeparatorMenuItem();
        this.menu = new Menu(UiStrings.menuFileCrawlRecent());

        rebuild();
    }

    public void addTo(Menu menu) {
        menu.getItems().add(separator);
        menu.getItems().add(this.menu);
    }

    public void setEnabled(boolean enabled) {
        menu.setDisable(!enabled);
    }

    public void setVisible(boolean visible) {
        separator.setVisible(visible);
        menu.setVisible(visible);
    }

    public void rebuild() {
        MenuUtils.clearMenu(menu);

        List<String> crawls = history.getRecentCrawls();
        for (String crawl : crawls) {
            // The label is cut in the middle to at most 100 characters, while the action keeps the
            // full crawl string.
            MenuItem crawlEntry = new MenuItem(SfStringUtils.middleTruncate(crawl, 100));
            // Mnemonic parsing is off so that underscores in URLs show as text instead of being
            // read as mnemonic markers.
            crawlEntry.setMnemonicParsing(false);
            crawlEntry.setOnAction(e -> loadCrawl(crawl));
            menu.getItems().add(crawlEntry);
        }

        if (!crawls.isEmpty()) {
            menu.getItems().add(new SeparatorMenuItem());
        }

        MenuItem clearHistory = new MenuItem(UiStrings.menuFileCrawlRecentClear());
        // The clear item is always present but is disabled when there is nothing to clear.
        clearHistory.setDisable(crawls.isEmpty());
        clearHistory.setOnAction(e -> clearHistoryAndRebuild());
        menu.getItems().add(clearHistory);
    }

    private void clearHistoryAndRebuild() {
        history.clearRecentCrawls();
        rebuild();
    }

    private void loadCrawl(String crawl) {
        UserEventLogger.logUserClick("File->Crawl Recent->" + crawl);
        crawlLoader.startCrawlFromUrl(crawl);
    }

}
