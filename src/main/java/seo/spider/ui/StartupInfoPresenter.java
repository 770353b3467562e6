package seo.spider.ui;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.menu.MainMenuBar;

import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Shows the application and system information once the main window is up, through the Help
 * menu's about dialog.
 */
public class StartupInfoPresenter
{
	private static final Logger LOG = LogManager.getLogger(StartupInfoPresenter.class);

	/**
	 * Used only through the static show method.
	 */
	private StartupInfoPresenter()
	{
	}

	public static void show(SystemInfo systemInfo, MainMenuBar menuBar)
	{
		// Logged before the dialog opens, so the log records the attempt even if showing it fails.
		LOG.info("Showing startup info for " + systemInfo.getApplicationName());
		menuBar.showAbout();
	}
}
