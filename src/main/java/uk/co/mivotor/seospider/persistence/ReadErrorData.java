package uk.co.mivotor.seospider.persistence;

import java.util.Optional;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

/**
 * A failure while loading a project file, with the version that saved the file when it was read
 * before the failure.
 */
public class ReadErrorData {
   private final SoftwareVersion softwareVersion;
   private final Throwable exception;

   /**
    * softwareVersion may be null when the failure came before the file's version was read.
    */
   public ReadErrorData(SoftwareVersion softwareVersion, Throwable exception) {
      this.softwareVersion = softwareVersion;
      this.exception = exception;
   }

   /**
    * Empty for such early failures, so the error can still be reported without a version.
    */
   public Optional<SoftwareVersion> getSoftwareVersion() {
      return Optional.ofNullable(softwareVersion);
   }

   public Throwable getException() {
      return exception;
   }

   @Override
   public String toString() {
      return "ReadErrorData [softwareVersion=" + softwareVersion + ", exception=" + exception + "]";
   }
}
