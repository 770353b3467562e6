/*
 * Validates the database directory in the storage configuration and turns any reported problem
 * into a StartupException, thrown unchecked through @SneakyThrows with the validator's message
 * appended.
 */
package uk.co.mivotor.seospider.cli;

import lombok.SneakyThrows;

import seo.spider.config.StorageConfig;
import seo.spider.ui.ConfigValidator;

import uk.co.mivotor.utils.app.StartupException;

public class DatabaseDirectoryUi extends ConfigValidator {
    protected DatabaseDirectoryUi(StorageConfig storageConfig) {
        super(storageConfig);
    }

    @Override
    @SneakyThrows
    protected void onInvalid(String s) {
        throw new StartupException("Database Directory Invalid. " + s);
    }
}
