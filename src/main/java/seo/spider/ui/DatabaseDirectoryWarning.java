/*
 * Reacts to an invalid storage directory, reported through the inherited onInvalid hook, by
 * showing a warning dialog owned by the given window that names the default directory passed in.
 */
package seo.spider.ui;

import javafx.stage.Window;

import seo.spider.config.StorageConfig;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

public class DatabaseDirectoryWarning extends ConfigValidator
{
	/** Owner window. */
	private Window owner;

	public DatabaseDirectoryWarning(final StorageConfig config, final Window owner)
	{
		super(config);
		this.owner = owner;
	}
	
	@Override
	protected void onInvalid(final String defaultDir)
	{
		JavaFXExecutor.INSTANCE.executeNow(() -> 
			WarningDialog.showAndWait(owner, "Database Directory Invalid", "Database directory reset to default.\n\n" + defaultDir)
		);
	}
}
