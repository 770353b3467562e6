/*
 * A cancellable background job that loads the stored screenshot for one URL into the shared
 * panel's image field and builds an image view from it. Then, on the JavaFX thread, it clears the
 * panel's centre and shows either that view or the redirected pane.
 */
package seo.spider.ui;

import javafx.application.Platform;
import javafx.scene.image.ImageView;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

class ScreenshotLoadTask
	extends AbstractCancellableTask
{
	private final AbstractSpiderUrl item;
	final ScreenshotPanel panel;
	
	public ScreenshotLoadTask(ScreenshotPanel screenshotPanel, AbstractSpiderUrl item)
	{
		this.panel = screenshotPanel;
		this.item = item;
	}
	
	@Override
	public void perform()
	{
		panel.image = panel.results.getScreenshots().loadImage(item);
		
		// Cancellation is checked only after the load, so the panel's image field has already been
		// overwritten even when the task was cancelled.
		if (!mCancelled)
		{
	        final ImageView imagePane = panel.createImageView();
			
			ScreenshotPanel.logger.debug(() -> "mScreenShotImage: " + panel.image + ", imageIcon: " + imagePane);
			
			Platform.runLater(() -> 
				{
			        panel.contentPane.setCenter(null);
			        
					if (imagePane != null)
					{
						panel.showImage(imagePane);
					}
					else
					{
						showPlaceholder();
					}
				});
		}
	}

	private void showPlaceholder()
	{
		panel.showPane(panel.redirectedPane);
	}

}
