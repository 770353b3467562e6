package seo.spider.ui;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.menu.MainMenuBar;
import seo.spider.util.ProductInfo;
import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

/**
 * Confirms and performs exiting the application.
 */
public class SpiderActions
{
    /**
     * The logger is named after SeoSpider, not this class.
     */
    private static final Logger LOG = LogManager.getLogger(SeoSpider.class.getName());
    private final Window window;
    private final UIStateCoordinator state;
    private final boolean hasUnsavedCheck;
    private MainMenuBar saveHandler;
    private SplitPaneLayoutStore shutdownCallback;

    /**
     * Create but do not register handlers
     * @param window parent window for dialog
     * @param state for checking if data has been saved 
     * @param hasUnsavedCheck if the user is asked about unsaved data
     */
    public SpiderActions(Window window, UIStateCoordinator state, boolean hasUnsavedCheck)
    {
        this.window = window;
        this.state = state;
        this.hasUnsavedCheck = hasUnsavedCheck;
        saveHandler = null;
    }

    /**
     * Handler called when the user chooses to save before exit
     * @param saveHandler interface that this class can call to perform save
     */
    public void setSaveHandler(MainMenuBar saveHandler)
    {
        this.saveHandler = saveHandler;
    }

    /**
     * Handler called when exit requested
     * @param shutdown interface this class can call to perform shutdown tasks
     */
    public void setShutdownCallback(SplitPaneLayoutStore shutdown)
    {
        this.shutdownCallback = shutdown;
    }

    /**
     * Prompt if necessary, save the layout and exit if confirmed
     */
    public void confirmExit()
    {
        boolean exit = true;

        // A running spider takes priority, so the unsaved-data prompt is not shown in that case.
        if (state.isActive())
        {
            Optional<ButtonType> choice = InfoDialog.showAndWait(
                    window,
                    ProductInfo.getFullName(),
                    "The spider is still running, exit anyway?",
                    ButtonType.YES,
                    ButtonType.NO);

            // Dismissing the dialog without a choice counts as not exiting.
            exit = choice.isPresent() && choice.get() == ButtonType.YES;

        }
        else if (hasUnsavedCheck && state.isActivityChanged())
        {
            Optional<ButtonType> choice = InfoDialog.showAndWait(
                    window,
                    ProductInfo.getFullName(),
                    "You have unsaved data, save changes before exit?",
                    ButtonType.CANCEL,
                    ButtonType.NO,
                    ButtonType.YES);

            // Only No exits. Yes calls the save handler and stays open, and Cancel or dismissal
            // stays open.
            exit = choice.isPresent() && choice.get() == ButtonType.NO;
            LOG.info("Data not saved, exit anyway? " + exit);

            if (choice.isPresent() && choice.get() == ButtonType.YES)
            {
                // Requires setSaveHandler to have been called.
                saveHandler.saveCrawl();
            }
        }
        // The layout is saved on every call, even when exit is declined, so setShutdownCallback
        // must have been called.
        shutdownCallback.saveLayout();
        if (exit)
        {
            LOG.info("Main window closed");
            // Ends the JVM with status 0.
            System.exit(0);
        }
    }
}
