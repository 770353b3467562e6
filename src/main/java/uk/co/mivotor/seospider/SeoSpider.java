package uk.co.mivotor.seospider;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import lombok.SneakyThrows;

import org.apache.commons.cli.ParseException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.AppBootstrap;
import seo.spider.ui.SpiderUiContext;
import seo.spider.util.ProxyUtils;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.seospider.cli.SpiderCli;
import uk.co.mivotor.seospider.i.SeoSpiderApp;
import uk.co.mivotor.utils.app.AppUtils;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.dialogs.content.OpenSourceProjects;
import uk.co.mivotor.utils.licencing.LicenceStatus;
import uk.co.mivotor.utils.prefs.PreferencesFactory;
import uk.co.mivotor.utils.swing.ZoomScaler;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Main class for the Seo Spider, if the headless option is used, will run without UI
 */
public class SeoSpider
{
  private static final Logger log = LogManager.getLogger(SeoSpider.class);

  public static void main(String[] args)
  {
    try
    {
      // The psn argument is removed before parsing so the command line parser never sees it.
      String[] filteredArgs = AppUtils.removePsnArg(args);

      CommandLineArgs initialCmdLine = parseOptions(filteredArgs);
      // The headless option alone decides between command line mode and the GUI.
      Optional<List<String>> option = initialCmdLine.getOptionValues(CliOptions.headlessOption);
      if (option.isPresent())
      {
        runCommand(filteredArgs);
      }
      else
      {
        runGui(filteredArgs);
      }
    }
    catch (CliException | StartupException e)
    {
      log.fatal(e.getMessage());
      // Both parse and startup errors end the process with exit code 1 after logging.
      System.exit(1);
    }
  }

  /**
   * Initialise spider context application
   *
   * @param args command line arguments
   * @param startTask UI task to run for the UI
   * @return application context
   * @throws CliException if arguments don't pass the validation or need a licence
   * @throws StartupException if a startup step fails
   */
  public static SpiderUiContext startApplication(String[] args, Function<SpiderUiContext, StartupTask> startTask) throws CliException, StartupException
  {
    // init config
    PersistentConfig persistentConfig = new PersistentConfig();
    BootStrapResponse bootStrapResponse = AppBootstrap.bootstrap(persistentConfig);
    LicenceStatus licenceStatus = bootStrapResponse.getLicenceStatus();
    SpiderConfig spiderConfig = new SpiderConfig(persistentConfig, licenceStatus.isValidAndActive());

    // command line arguments
    CommandLineArgs cmdline = parseOptions(args);
    cmdline.logArguments();
    // Arguments are parsed again here, so validation and help handling run a second time on the
    // same arguments.
    cmdline.checkLicence(licenceStatus);

    // set me up
    PreferencesFactory.setFilePath(bootStrapResponse.getSystemInfo().getDataDir());

    registerOpenSourceProjects(bootStrapResponse.getSystemInfo());

    // create all other elements needed for our app
    ZoomScaler.init();
    ResultsManager resultsManager = new ResultsManager(spiderConfig);
    // The proxy is applied before the API manager is created so outgoing API connections use it.
    ProxyUtils.applyProxy(spiderConfig.getProxyConfig().getProxySettings());
    ApiManager apiManager = new ApiManager(spiderConfig, resultsManager);

    SpiderUiContext app = new SpiderUiContext(cmdline, bootStrapResponse, licenceStatus, spiderConfig, persistentConfig, resultsManager, apiManager);

    // finish by running the code
    startTask.apply(app).run();

    return app;
  }

  /**
   * Parse options passed via the command line
   *
   * @param args arguments passed via the command line
   * @return package of command line arguments
   * @throws CliException if arguments don't pass the validation
   */
  @SneakyThrows
  private static CommandLineArgs parseOptions(String[] args) throws CliException
  {
    try
    {
      CommandLineArgs cmdline = new CommandLineArgs(args);

      // validate arguments
      cmdline.validateArguments();

      // display help if needed
      cmdline.handleHelp();

      return cmdline;
    }
    catch (ParseException e)
    {
      throw new CliException(e.getMessage());
    }
  }

  private static void runGui(String[] args)
  {
    SeoSpiderApp.launchApp(args);
  }

  private static void runCommand(String[] args) throws CliException, StartupException
  {
    SpiderCli.create(args);

    // to exit you are expected to use System.exit to close all resources
    System.exit(0);
  }

  /**
   * Inject open source projects
   *
   * @param bootStrapResponse system info to register the projects with
   */
  private static void registerOpenSourceProjects(SystemInfo bootStrapResponse)
  {
    bootStrapResponse.addOpenSourceProjects(OpenSourceProjects.getUtilsOpenSourceProjects());
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.APACHE_SOFTWARE_FOUNDATIONS);
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.THE_GUAVA_PROJECT);
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.OPEN_CSV);
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.JERICHO_HTML_PARSER);
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.HTML_CLEANER);
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.JSOUP);
    bootStrapResponse.addOpenSourceProject(OpenSourceProjects.GOOGLE_GSON);
  }
}
