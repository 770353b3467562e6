/*
 * Bundles the command line arguments, bootstrap response, licence status, spider and persistent
 * configuration, results manager and API manager into one object, so the UI can pass them around
 * together. The fields are final and are set once in the constructor, with plain getters to read
 * them back. Nothing is validated, so a null argument is stored and later returned as null.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.licencing.LicenceStatus;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

public class SpiderUiContext {

  private final CommandLineArgs spiderContext;
  private final BootStrapResponse bootStrapResponse;
  private final LicenceStatus licenceStatus;
  private final SpiderConfig configuration;
  private final PersistentConfig configStore;
  private final ResultsManager results;
  private final ApiManager apiClient;

  /**
   * Each argument is assigned to the field of the same position, unchecked.
   */
  public SpiderUiContext(
      final CommandLineArgs spiderContext,
      final BootStrapResponse bootStrapResponse,
      final LicenceStatus licenceStatus,
      final SpiderConfig configuration,
      final PersistentConfig configStore,
      final ResultsManager results,
      final ApiManager apiClient) {
    this.spiderContext = spiderContext;
    this.bootStrapResponse = bootStrapResponse;
    this.licenceStatus = licenceStatus;
    this.configuration = configuration;
    this.configStore = configStore;
    this.results = results;
    this.apiClient = apiClient;
  }

  public CommandLineArgs getSpiderContext() {
    return spiderContext;
  }

  public BootStrapResponse getBootStrapResponse() {
    return bootStrapResponse;
  }

  public LicenceStatus getLicenceStatus() {
    return licenceStatus;
  }

  public SpiderConfig getConfiguration() {
    return configuration;
  }

  public PersistentConfig getConfigStore() {
    return configStore;
  }

  public ResultsManager getResults() {
    return results;
  }

  public ApiManager getApiClient() {
    return apiClient;
  }
}
