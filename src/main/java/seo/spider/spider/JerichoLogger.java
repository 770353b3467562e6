/*
 * Adapts Jericho's logger interface to Log4j so parser messages appear in the application log.
 * Jericho's info level is lowered to debug.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Logger;

import org.apache.logging.log4j.LogManager;

public class JerichoLogger implements Logger {
  private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(JerichoLogger.class.getName());
  
  @Override
  public void error(String message) {
    logger.error(message);
  }

  @Override
  public void warn(String message) {
    logger.warn(message);
  }

  @Override
  public void info(String message) {
    // Info is logged at debug, so parser info messages only show when debug logging is on.
    logger.debug(message);
  }

  @Override
  public void debug(String message) {
    logger.debug(message);
  }

  @Override
  public boolean isErrorEnabled() {
    return logger.isDebugEnabled();
  }

  @Override
  public boolean isWarnEnabled() {
    return logger.isDebugEnabled();
  }

  @Override
  public boolean isInfoEnabled() {
    return logger.isInfoEnabled();
  }

  @Override
  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

}
