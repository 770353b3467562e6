package uk.co.mivotor.seospider;

import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.commons.cli.Option;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.AbstractSearchConsoleModule;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.service.FileAccountStore;
import seo.spider.googleanalytics.AbstractGAIntegration;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderUiContext;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsService2;
import uk.co.mivotor.seospider.api.majestic.MajesticClient;
import uk.co.mivotor.seospider.api.moz.ConnectionStatus;
import uk.co.mivotor.seospider.api.moz.MozscapeService;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.seospider.cli.DeferredOption;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.functional.ThrowingRunnable;

/**
 * Helper class that makes sure that we are connected properly to all the APIs
 * <p>
 */
public class ApiConnectors
{
  private static final Logger log = LogManager.getLogger(ApiConnectors.class);

  private final SpiderUiContext app;
  private final Consumer<String> errorConsumer;
  private final Consumer<String> progressConsumer;

  /**
   * Insertion order is kept so validators and connectors run in the order registered below.
   */
  private final LinkedHashMap<Option, ConnectorPair> connectors = new LinkedHashMap<>();

  private ApiConnectors(SpiderUiContext app, Consumer<String> errorConsumer, Consumer<String> progressConsumer)
  {
    this.app = app;
    this.errorConsumer = errorConsumer;
    this.progressConsumer = progressConsumer;
    registerConnectors();
  }

  /**
   * use this if you need to connect to the APIs, accounts
   *
   * @param app app
   */
  public static void connect(SpiderUiContext app, Consumer<String> errorConsumer, Consumer<String> progressConsumer)
  {
    new ApiConnectors(app, errorConsumer, progressConsumer).connectAll();
  }

  /**
   * force the connect
   */
  @SneakyThrows
  public void connectAll()
  {
    CommandLineArgs commandLine = app.getSpiderContext();
    // Only options actually present on the command line get values; the others stay unset and are
    // skipped by applyIfSet.
    for (Option option: commandLine.getOptions())
    {
      ConnectorPair connectorPair = connectors.get(option);
      if (connectorPair != null)
      {
        List<String> values = option.getValuesList();
        connectorPair.run(values);
      }
    }

    // force connect
    for (ConnectorPair connectorPair : connectors.values())
    {
      connectorPair.getValidator().applyIfSet();
    }

    for (ConnectorPair connectorPair : connectors.values())
    {
      connectorPair.getConnector().applyIfSet();
    }
  }

  private void registerConnectors()
  {
    // API keys
    connectors.put(CliOptions.majesticOption, ConnectorPair.of(majesticConnector(), noValidation()));
    connectors.put(CliOptions.mozscapeOption, ConnectorPair.of(mozConnector(), noValidation()));
    connectors.put(CliOptions.ahrefsOption, ConnectorPair.of(ahrefsConnector(), noValidation()));

    // accounts
    connectors.put(CliOptions.googleAnalyticsOption, ConnectorPair.of(googleAnalyticsConnector(), checkAnalyticsUser()));
    connectors.put(CliOptions.searchConsoleOption, ConnectorPair.of(searchConsoleConnector(), checkSearchConsoleUser()));
  }

  /**
   * Majestic API definition, notice that calback isn't needed
   *
   * @return DeferredOption<List<String>, StartupException> returns the deferred code callback to connect
   */
  private DeferredOption<List<String>, StartupException> majesticConnector()
  {
    return new DeferredOption<>(values -> {
      final MajesticClient majestic = app.getApiClient().getMajestic();
      String key = majestic.getAuthKey();
      // The option values are ignored here; the stored key is used, and an empty stored key skips
      // connecting.
      runConnector(majestic, Arrays.asList(key), ConnectType.ASYNC, () -> majestic.connect(key, info -> {}));
    });
  }

  /**
   * Moz API definition, notice that calback isn't needed
   *
   * @return DeferredOption<List<String>, StartupException> returns the deferred code callback to connect
   */
  private DeferredOption<List<String>, StartupException> mozConnector()
  {
    return new DeferredOption<>(values -> {
      final MozscapeService moz = app.getApiClient().getMoz();
      String accessId = moz.getAccessId();
      String secretKey = moz.getSecretKey();
      runConnector(moz, Arrays.asList(accessId, secretKey), ConnectType.ASYNC, () -> moz.connect(accessId, secretKey, (ConnectionStatus info) -> {}));
    });
  }

  /**
   * Ahrefs API definition, notice that calback isn't used
   *
   * @return DeferredOption<List<String>, StartupException> returns the deferred code callback to connect
   */
  private DeferredOption<List<String>, StartupException> ahrefsConnector()
  {
    return new DeferredOption<>(values -> {
      final AhrefsService2 ahrefs = app.getApiClient().getAhrefs();
      String key = ahrefs.getAuthKey();
      runConnector(ahrefs, Arrays.asList(key), ConnectType.ASYNC, () -> ahrefs.setAuthKey(key, info -> {}));
    });
  }

  /**
   * Google Analytics API definition, notice that calback isn't needed
   *
   * @return DeferredOption<List<String>, StartupException> returns the deferred code callback to connect
   */
  private DeferredOption<List<String>, StartupException> googleAnalyticsConnector()
  {
    return new DeferredOption<>(values -> {
      final AbstractGAIntegration ga = app.getApiClient().getAnalytics();
      // Only the first value, the account id, is checked for emptiness; the full list is passed on
      // to the connect step.
      runConnector(ga, values.subList(0, 1), ConnectType.SYNC, () -> connectGoogleAnalytics(values));
    });
  }

  /**
   * Connect to GA
   *
   * @param values list of GA values
   */
  @SneakyThrows
  private void connectGoogleAnalytics(List<String> values)
  {
    final AbstractGAIntegration ga = app.getApiClient().getAnalytics();
    int index = 0;

    String accountId = values.get(index++);
    String accountName = values.get(index++);
    String propertyName = values.get(index++);
    String viewName = values.get(index++);
    String segmentName = values.get(index++);

    try
    {
      ga.authorize(accountId, info -> {});

      // Each lookup matches by exact display name and takes any match, so duplicate names pick an
      // arbitrary entry.
      AccountSummary accountSummary = ga.getAccountSummaries().getItems().stream()
          .filter(s -> s.getName().equals(accountName))
          .findAny()
          .orElseThrow(() -> new StartupException("Account not found: " + accountName));

      WebPropertySummary webPropertySummary = accountSummary.getWebProperties().stream()
          .filter(s -> s.getName().equals(propertyName))
          .findAny()
          .orElseThrow(() -> new StartupException("Property not found: " + propertyName));

      ProfileSummary profileSummary = webPropertySummary.getProfiles().stream()
          .filter(s -> s.getName().equals(viewName))
          .findAny()
          .orElseThrow(() -> new StartupException("View not found: " + viewName));

      Segment segment = ga.getSegments().getItems().stream()
          .filter(s -> s.getName().equals(segmentName))
          .findAny()
          .orElseThrow(() -> new StartupException("Segment not found: " + segmentName));

      GAAccountConfig newConfigAccount = new GAAccountConfig(
          accountId,
          accountSummary.getName(),
          webPropertySummary.getName(),
          profileSummary.getName(),
          profileSummary.getId(),
          segment.getName(),
          segment.getSegmentId(),
          webPropertySummary.getWebsiteUrl()
      );

      // Saving the account makes the selected property, view and segment the active configuration.
      ga.getAccountStore().saveAccount(newConfigAccount);
    }
    catch (IOException | GeneralSecurityException e)
    {
      throw new StartupException("Google analytics failed to connect: " + e.getMessage());
    }
  }

  /**
   * Google Search console API definition, notice that calback isn't needed
   *
   * @return DeferredOption<List<String>, StartupException> returns the deferred code callback to connect
   */
  private DeferredOption<List<String>, StartupException> searchConsoleConnector()
  {
    return new DeferredOption<>(values -> {
      final AbstractSearchConsoleModule gsc = app.getApiClient().getSearchConsole();
      runConnector(gsc, values.subList(0, 1), ConnectType.SYNC, () -> connectSearchConsole(values));
    });
  }

  /**
   * Connect to Google Search Console
   *
   * @param values list of search console values
   */
  @SneakyThrows
  private void connectSearchConsole(List<String> values)
  {
    final AbstractSearchConsoleModule gsc = app.getApiClient().getSearchConsole();
    int index = 0;

    String accountId = values.get(index++);
    String accountName = values.get(index++);

    try
    {
      gsc.authorize(accountId, info -> {});

      String site = gsc.getVerifiedSites().stream()
          .filter(s -> s.equals(accountName))
          .findAny()
          .orElseThrow(() -> new StartupException("Website not found: " + accountName));

      // Only the user name is kept from the current config; the site is replaced with the one
      // chosen on the command line.
      GSCAccountConfig accountConfig = gsc.getAccountConfig();

      GSCAccountConfig newConfigAccount = new GSCAccountConfig(
          accountConfig.getAccountUserName(),
          site
      );

      gsc.getAccountStore().saveAccount(newConfigAccount);
    }
    catch (IOException | GeneralSecurityException e)
    {
      throw new StartupException("Google Search Console failed to connect: " + e.getMessage());
    }
  }

  /**
   * Check if Google Analytics cached user exists
   *
   * @return check if we have GA user in the cache
   */
  private DeferredOption<List<String>, StartupException> checkAnalyticsUser()
  {
    return new DeferredOption<>(values -> {
      String user = values.get(0);
      // The user given first must already have a saved analytics account; no new login is started
      // at the command line.
      List<String> accounts = FileAccountStore.listSavedAccounts("analytics");
      if (!accounts.contains(user))
      {
        throw new StartupException("Google Analytics user: \"" + user + "\" doesn't exist");
      }
    });
  }

  /**
   * Check if Google Search Console cached user exists
   *
   * @return check if we have GSC user in the cache
   */
  private DeferredOption<List<String>, StartupException> checkSearchConsoleUser()
  {
    return new DeferredOption<>(values -> {
      String user = values.get(0);
      List<String> accounts = FileAccountStore.listSavedAccounts("search_console");
      if (!accounts.contains(user))
      {
        throw new StartupException("Google Search Console user: \"" + user + "\" doesn't exist");
      }
    });
  }

  /**
   * Give us an empty validator
   *
   * @return DeferredOption<List<String>, StartupException> validator or empty
   */
  private DeferredOption<List<String>, StartupException> noValidation()
  {
    return new DeferredOption<>(strings -> {});
  }

  /**
   * Run connector
   *
   * @param source API resource
   * @param credentials credentials for the API
   * @param sync are we connecting synchronously or asynchronously
   * @param connectRunnable commands to run to connect
   */
  @SneakyThrows
  private void runConnector(ApiSource source, List<String> credentials, ConnectType sync, ThrowingRunnable<StartupException> connectRunnable)
  {
    progressConsumer.accept(source.getServiceName());

    // Start a connection if parameters supplied
    boolean hasEmptyCredentials = credentials.stream().anyMatch(String::isEmpty);
    if (!hasEmptyCredentials)
    {
      CountDownLatch countDownLatch = new CountDownLatch(sync.getLatchCount());
      try
      {
        LatchListener callback = new LatchListener(this, countDownLatch);
        // The listener is registered before connecting so a callback fired quickly is not missed.
        app.getApiClient().addListener(callback);
        connectRunnable.call();
        // Waits with no timeout, so an async connection that never reports leaves startup blocked
        // here.
        countDownLatch.await();
        app.getApiClient().removeListener(callback);
      }
      catch (InterruptedException e)
      {
        log.error(e, e);
        throw new StartupException(e.getMessage());
      }
    }

    // Check the status and print the appropriate message
    if (!source.isAuthorized())
    {
      String errorMessage = "Failed to connect to " + source.getServiceName();
      if (hasEmptyCredentials)
      {
        errorMessage += ". Please check the account credentials or user name.";
      }
      errorConsumer.accept(errorMessage);
      throw new StartupException(errorMessage);
    }
  }
}
