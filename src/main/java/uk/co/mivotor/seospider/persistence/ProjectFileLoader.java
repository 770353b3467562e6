/*
 * Opens a saved project stream, reads the double at its head as the version that saved the file,
 * and returns a reader chosen for that version. load wraps the raw stream once in a buffered
 * ObjectInputStream and passes that same object first to readFileVersion and then to the chosen
 * reader, so the reader carries on right after the version. Files from a newer version are refused
 * before any reader is built, and unknown major versions are refused in createLoader. SneakyThrows
 * lets checked stream exceptions escape without being declared.
 */
package uk.co.mivotor.seospider.persistence;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.LoadingFromNewerVersionException;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.spider.UnsupportedProjectVersionException;
import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

/**
 * Loads a project file, picking a reader for the version it was saved with.
 */
public class ProjectFileLoader {
   
   private final static Logger logger = LogManager.getLogger(ProjectFileLoader.class);
   
   private ProjectFileLoader() {
      // utility class
   }

   @SneakyThrows
   public static SaveFileLoader load(SpiderListener spiderListener, InputStream projectInputStream, SpiderConfig config,
                                     ResultsManager results, ApiManager apiManager, Listener listener) {

      // The ObjectInputStream constructor reads the serialization header at once, so input that is
      // not an object stream fails here, before any version is read.
      ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(projectInputStream));
      SoftwareVersion softwareVersion = readFileVersion(input, spiderListener, config.isFullVersionEnabled());

      return createLoader(spiderListener, config, results, apiManager, listener, input, softwareVersion);
   }

   @SneakyThrows
   private static SaveFileLoader createLoader(SpiderListener spiderListener, SpiderConfig config,
                                              ResultsManager results, ApiManager apiManager, Listener listener,
                                              ObjectInputStream input, SoftwareVersion softwareVersion) {
      SaveFileReader loader;

      // Majors 1 to 3 share one branch and are split on the whole value: a version whose
      // getAsDouble is 2.1 gets ProjectLoaderV2, while 2.15, 2.2 or 3.0 get ProjectLoaderV3.
      switch (softwareVersion.getMajorVersion()) {
         case 1:
         case 2:
         case 3:
            if (softwareVersion.getAsDouble() < 2.15) {
               loader = new ProjectLoaderV2(spiderListener, input, config, results, apiManager, listener);
            } else {
               loader = new ProjectLoaderV3(spiderListener, input, config, results, apiManager, listener);
            }

            break;
         case 4:
            loader = new ProjectLoaderV4(spiderListener, input, config, results, apiManager, listener);
            break;
         case 5:
            loader = new ProjectLoaderV5(spiderListener, input, config, results, apiManager, listener);
            break;
         case 6:
            loader = new ProjectLoaderV6(spiderListener, input, config, results, apiManager, listener);
            break;
         case 7:
            loader = new ProjectLoaderV7(spiderListener, input, config, results, apiManager, listener);
            break;
         case 8:
            loader = new ProjectLoaderV8(spiderListener, input, config, results, apiManager, listener);
            break;
         case 9:
            // Only this reader is given the parsed version, which it uses to pick a layout by
            // minor version.
            loader = new ProjectLoaderV9(spiderListener, input, config, results, apiManager, listener, softwareVersion);
            break;
         case 10:
            loader = new ProjectLoaderV10(spiderListener, input, config, results, apiManager, listener);
            break;
         // Majors that have no case, such as 0, end here.
         default:
            throw new UnsupportedProjectVersionException("Unknown file version: " + softwareVersion);
      }

      return loader;
   }

   @SneakyThrows
   private static SoftwareVersion readFileVersion(ObjectInputStream input, SpiderListener spiderListener,
                                                  boolean isFullVersion) {
      spiderListener.onTaskUpdate(new SpiderTaskUpdate("Reading File Version"));

      // A primitive double follows the stream header; Double.toString turns a stored 9.1 into the
      // text "9.1" before it is parsed as a SoftwareVersion.
      double version = input.readDouble();

      SoftwareVersion softwareVersion = new SoftwareVersion(Double.toString(version));

      logger.info("Reading file stored by version " + softwareVersion);

      SoftwareVersion currentVersion = new SoftwareVersion(ProductInfo.getVersionWithQualifier());

      // The running version, qualifier included, is compared with the file's; if it counts as
      // older, loading stops with an exception that also carries isFullVersion.
      if (currentVersion.isOlderThan(softwareVersion)) {
         throw new LoadingFromNewerVersionException(softwareVersion, currentVersion, isFullVersion);
      }

      return softwareVersion;
   }
}
