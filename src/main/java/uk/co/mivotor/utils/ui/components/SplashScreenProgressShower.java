/*
 * Declares a single callback that receives a progress message text.
 */
package uk.co.mivotor.utils.ui.components;

public interface SplashScreenProgressShower {

    void showSplashScreenProgress(String progressText);
}
