package seo.spider.ui.menu;

import seo.spider.ui.Translator;

/**
 * Pairs a menu title with its action; the title is stored untranslated.
 */
public class MenuEntry {

    private final String title;
    private final Runnable action;

    public MenuEntry(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        // Translated on every call, so the result follows the current translation.
        return Translator.translate(title);
    }

    public Runnable getAction() {
        return action;
    }
}
