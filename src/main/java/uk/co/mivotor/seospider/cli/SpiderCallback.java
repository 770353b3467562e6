/*
 * Lets spider and report listeners signal the end of a step.
 */
package uk.co.mivotor.seospider.cli;

public interface SpiderCallback {
    void onComplete();

    void onAbort();
}
