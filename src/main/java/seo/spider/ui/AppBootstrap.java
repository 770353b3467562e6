/*
 * Runs the application's start-up sequence: it applies system settings from the given config, runs
 * the shared bootstrapper, redirects browser logging, and then sets up the database and
 * per-instance data directories. The bootstrapper's response is returned to the caller, and its
 * single-instance check decides whether old instance data is wiped.
 */
package seo.spider.ui;

import seo.spider.urls.HelpUrls;
import seo.spider.util.BrowserLogRedirector;
import seo.spider.util.AppDataLocations;
import seo.spider.util.KnownErrors;
import seo.spider.util.SystemConfigurator;
import seo.spider.config.PersistentConfig;
import seo.spider.config.StorageConfig;

import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.boostrap.BootStrapper;
import uk.co.mivotor.utils.io.SFFileUtils;

public class AppBootstrap
{
    public static BootStrapResponse bootstrap(PersistentConfig simpleConfig)
    {
        SystemConfigurator.configure(simpleConfig);

        BootStrapResponse bootResponse = BootStrapper.bootStrap(KnownErrors.getKnownErrors(),
                new LicenceConfig(), true, HelpUrls.getPrivacyUrl());

        BrowserLogRedirector.enableRedirect();

        // Storage settings are read through a new PersistentConfig here, not through the
        // simpleConfig argument.
        StorageConfig storageConfig = new StorageConfig(new PersistentConfig());
        storageConfig.normalizeDatabaseDirectory();

        // The database path changes only when a directory is set and passes validation; otherwise
        // AppDataLocations keeps the path it already had.
        if (storageConfig.hasDatabaseDirectory() && storageConfig.validateDatabaseDir().getBoolean())
        {
            AppDataLocations.setDatabasePath(storageConfig.getDatabaseDirectory());
            SFFileUtils.addToWhiteList(AppDataLocations.getInstanceDataDir());
        }

        SFFileUtils.createDirectoriesQuietly(AppDataLocations.getInstanceDataDir());

        // The directory is emptied only when the checker reports that this is the only running
        // instance, so files of another running instance are left alone.
        if (bootResponse.getOneInstanceChecker().isOnlyInstance())
            SFFileUtils.cleanDirectory(AppDataLocations.getInstanceDataDir());

        return bootResponse;
    }
}
