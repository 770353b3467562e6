package seo.spider.ui;

import javafx.scene.Node;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;

/**
 * Panel for use by controls to show their progress.
 *
 */
public class ProgressPanel {

    private final BorderPane root;
    private ProgressBar progressBar;
    private Node primaryControl;
    private Node secondaryControl;
    private ProgressContent mainPanel;

    /**
     * Constructs a <code>ProgressPanel</code> with a progress bar above the message content.
     *
     */
    public ProgressPanel() {

        root = new BorderPane();
        root.setPrefSize(600, 400);

        mainPanel = new ProgressContent();
        progressBar = new ProgressBar();
        progressBar.setMaxWidth(Double.MAX_VALUE);

        root.setTop(progressBar);
        root.setCenter(mainPanel.getNode());
    }

    /**
     * Set the controls if they require them - default is the primary is disabled.
     *
     * @param primaryControl   primary control, disabled until finished
     * @param secondaryControl secondaryControl
     */
    public void setControls(Node primaryControl, Node secondaryControl) {
        this.primaryControl = primaryControl;
        this.secondaryControl = secondaryControl;
        // Throws NullPointerException if primaryControl is null.
        this.primaryControl.setDisable(true);
    }

    /**
     * @return the root pane for display to the user
     */
    public Node getView() {
        return root;
    }

    /**
     * @param message to set in main panel
     */
    public void setMessage(String message) {
        mainPanel.setMessage(message);
    }

    /**
     * Fills the progress bar and re-enables the controls.
     * @param b whether the primary control is enabled.
     */
    public void setBusy(boolean b) {
        // Any progress of 1 or more displays as full, so 100 just fills the bar.
        progressBar.setProgress(100);
        // Call only after setControls; otherwise both controls are null and this throws.
        this.primaryControl.setDisable(!b);
        this.secondaryControl.setDisable(false);
    }
}
