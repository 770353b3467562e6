/*
 * Shows read progress as messages on a ProgressPanel and sets the panel's busy state when reading
 * ends.
 */
package seo.spider.ui;

import seo.spider.io.ReadListener;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * ReadListener that forwards responses to a ProgressPanel for display.
 */
public class UiReadListener implements ReadListener
{
    private ProgressPanel view;
    
    public UiReadListener(ProgressPanel view)
    {
        this.view = view;
    }
    
    @Override
    public void readStarted()
    {
        view.setMessage("Started reading");
    }

    @Override
    public void readUpdate(String message)
    {
        view.setMessage(message);
    }

    @Override
    public void readComplete(int numFound, String message)
    {
        // The count is formatted with the user number format and followed by the reader's own
        // message.
        view.setMessage("Completed reading, found " + NumberFormat.USER.format(numFound) + " URLs. " + message);
        // The panel stays busy only when the read found URLs; a count of zero clears it.
        view.setBusy(numFound > 0);
    }

    @Override
    public void readFailed(String message)
    {
        view.setMessage(message);
        view.setBusy(false);
    }
}
