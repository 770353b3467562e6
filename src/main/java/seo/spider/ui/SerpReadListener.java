/*
 * Shows SERP file reading progress in a ProgressPanel: begin and report write messages straight to
 * it, while update writes a blank line and a summary and leaves the panel busy only when unique_i
 * is positive.
 */
package seo.spider.ui;

import uk.co.mivotor.utils.utils.NumberFormat;

import seo.spider.io.ProgressReporter;

public class SerpReadListener implements ProgressReporter
{
    private final ProgressPanel output;

    public SerpReadListener(ProgressPanel output)
    {
        this.output = output;
    }

    @Override
    public void begin()
    {
        output.setMessage("Reading SERP file");
    }

    @Override
    public void report(String message)
    {
        output.setMessage(message);
    }

    @Override
    public void update(int unique_i, int raw_i)
    {
        output.setMessage(" ");
        output.setMessage("Finished reading SERP Summary file, found " + NumberFormat.USER.format(raw_i) + " unique SERP lines.");

        output.setBusy(unique_i > 0);
    }
}
