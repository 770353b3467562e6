package uk.co.mivotor.utils.logging;

/**
 * Where logging writes to and whether setting it up worked, for the system information report.
 */
public class LoggingStatus {

  /**
   * The fields start as empty strings, not null, so the report can print them before any setter
   * has run.
   */
  private String logFile = "";
  private String crashLogFile = "";
  /**
   * Stays at this value until setStatus is called, so the report shows when logging was never set
   * up.
   */
  private String status = "Not initialised";

  public String getLogFile() {
    return logFile;
  }

  public void setLogFile(String logFile) {
    this.logFile = logFile;
  }

  public String getCrashLogFile() {
    return crashLogFile;
  }

  public void setCrashLogFile(String crashLogFile) {
    this.crashLogFile = crashLogFile;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
