/*
 * A cancellable job that builds an image view from the panel off the JavaFX thread, then shows it,
 * or the not-screenshotable state when no view could be built.
 */
package seo.spider.ui;

import javafx.application.Platform;
import javafx.scene.image.ImageView;

import uk.co.mivotor.utils.utils.AbstractCancellableTask;

class ScreenshotRenderTask
extends AbstractCancellableTask
{
final ScreenshotPanel panel;

ScreenshotRenderTask(ScreenshotPanel screenshotPanel)
{
  this.panel = screenshotPanel;
}
	
	@Override
	public void perform()
	{
		// build the image before switching to the javafx thread
        final ImageView imagePane = panel.createImageView();
        
        if (!mCancelled)
        {
			Platform.runLater(() ->
			{
				// Checked again on the FX thread, because a cancel can arrive after the block is
				// posted but before it runs.
				if (!mCancelled)
				{
					if (imagePane != null)
					{
						panel.showImage(imagePane);
					}
					else
					{
						panel.showNotScreenshotable();
					}
				}
			});
		}
	}
}
