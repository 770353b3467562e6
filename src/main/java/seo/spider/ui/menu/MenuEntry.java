package seo.spider.ui.menu;

import seo.spider.ui.ReportExporter;

/**
 * Pairs a menu title with its action; the title is stored as shown in the menu.
 */
public class MenuEntry {

    private final String title;
    private final Runnable action;

    public MenuEntry(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        // The file key of the title, which the command line uses to name the export.
        return ReportExporter.toFileKey(title);
    }

    public Runnable getAction() {
        return action;
    }
}
