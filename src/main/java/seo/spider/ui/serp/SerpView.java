package seo.spider.ui.serp;

import javafx.scene.layout.Pane;

import seo.spider.ui.DetailTab;
import seo.spider.ui.StartStopListener;

/** A {@link SerpView} repesents the SERP Preview Tab in the GUI. */
public interface SerpView extends DetailTab {
    void setChangeHandler(StartStopListener serpDataChangeHandler);

    /**
     * Root node that the host places in the tab.
     */
    Pane getPane();
}
