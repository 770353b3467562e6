package uk.co.mivotor.utils.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * Collects written bytes and logs each completed line at the given level, so System.out and
 * System.err end up in the log.
 */
public class LoggerOutputStream extends OutputStream {

  private final Logger logger;
  private final Level level;
  private final ByteArrayOutputStream line = new ByteArrayOutputStream();

  public LoggerOutputStream(Logger logger, Level level) {
    this.logger = logger;
    this.level = level;
  }

  @Override
  public synchronized void write(int b) {
    // A line is logged when its newline arrives, and the newline itself is not logged. Bytes are
    // collected rather than chars, so a multi-byte character split across writes still decodes
    // whole.
    if (b == '\n') {
      logLine();
    } else {
      line.write(b);
    }
  }

  /**
   * Logs whatever is pending, so a print without a line break still shows up when the stream is
   * flushed.
   */
  @Override
  public synchronized void flush() {
    if (line.size() > 0) {
      logLine();
    }
  }

  private void logLine() {
    String text = new String(line.toByteArray(), Charset.defaultCharset());
    // Reset before logging, so the buffer is empty even if logging throws.
    line.reset();
    // A Windows line break leaves its carriage return behind.
    if (text.endsWith("\r")) {
      text = text.substring(0, text.length() - 1);
    }
    logger.log(level, text);
  }
}
