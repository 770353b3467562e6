/*
 * Builds a user-facing message for a failed project load, either given directly or composed from
 * read error data.
 */
package seo.spider.spider;

import java.util.Optional;

import uk.co.mivotor.seospider.persistence.ReadErrorData;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class FileLoadError {
   private final String message;

   public FileLoadError(String message) {
      this.message = message;
   }

   public FileLoadError(final ReadErrorData errorData) {
      message = buildMessage(errorData);
   }

   public String getMessage() {
      return message;
   }

   private String simplifyMessage(final String message) {
      String friendlierMessage = message;
      // Case-insensitive check on the exception's toString; on a match the whole text is replaced
      // by a fixed message.
      if (message.toLowerCase().contains("no such file")) {
         friendlierMessage = "Project file cannot be loaded as file does not exist.";
      }

      return friendlierMessage;
   }

   /**
    * With a version present, the message reads "Unable to load file from V." then a blank line and
    * the exception text; for a pre-release version a further blank line and the unsupported note
    * follow. Without a version only the exception text remains.
    */
   private String buildMessage(final ReadErrorData errorData) {
      StringBuilder result = new StringBuilder();
      Optional<SoftwareVersion> optionalSoftwareVersion = errorData.getSoftwareVersion();
      optionalSoftwareVersion.ifPresent(softwareVersion -> {
         result.append("Unable to load file from ");
         result.append(softwareVersion);
         result.append(".\n\n");
      });
      result.append(simplifyMessage(errorData.getException().toString()));
      optionalSoftwareVersion.ifPresent(softwareVersion -> {
         if (softwareVersion.isPreReleaseBuild()) {
            result.append(".\n\n");
            result.append("Please note: Loading of pre released versions is unsupported.");
         }
      });

      return result.toString();
   }
}
