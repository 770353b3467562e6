/*
 * Checks a configured database directory and, when the check fails, passes the reason to the
 * subclass's onInvalid hook and then clears the directory from the config.
 */
package seo.spider.ui;

import seo.spider.config.StorageConfig;

import uk.co.mivotor.utils.utils.BooleanWithReason;

public abstract class ConfigValidator {

  private final StorageConfig config;

  protected ConfigValidator(StorageConfig config) {
    this.config = config;
  }

  public void validate() {
    if (config.hasDatabaseDirectory()) {
      BooleanWithReason result = config.validateDatabaseDir();
      if (!result.getBoolean()) {
        onInvalid(result.getReason());
        config.clearDatabaseDirectory();
      }
    }
  }

  protected abstract void onInvalid(String message);

}
