/*
 * Routes JDBC DriverManager log output into java.util.logging under the "DriverManager.LogWriter"
 * logger. loadConfig resets the global LogManager, reads a properties-format configuration from a
 * string, and installs ParseLogWriter as DriverManager's writer. LogWriter collects written
 * characters and emits the collected text as one record on flush or close. ParseLogWriter parses
 * each record for a driver level and a source class and method, and maps them onto
 * java.util.logging levels.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class RemoteLogHelper {
  public static void setDriverManagerLogLevel(Level level) {
    setLogLevel("DriverManager.LogWriter", level);
  }

  public static void setLogLevel(String name, Level level) {
    JdbcNativeUtil.logInfo(name + ".level=" + level);
    Logger.getLogger(name).setLevel(level);
  }

  /**
   * The reset runs even when config is null, which clears existing logging setup without
   * installing a new writer.
   */
  public static void loadConfig(String config) throws IOException {
    final LogManager manager = LogManager.getLogManager();
    manager.reset();
    if (config != null) {
      // The configuration text is turned into bytes with the platform default charset before it is
      // read.
      manager.readConfiguration(new ByteArrayInputStream(config.getBytes(Charset.defaultCharset())));
      setDriverManagerLogWriter(new ParseLogWriter());
    }
  }

  public static void setDriverManagerLogWriter(LogWriter out) {
    // The PrintWriter does not auto-flush, so text reaches the logger only when a flush passes
    // through to LogWriter.flush().
    DriverManager.setLogWriter(new PrintWriter(out));
  }

  public static class LogWriter extends Writer {
    public static LogWriter getInstance() {
      return new LogWriter();
    }

    @Override
    public void write(@NotNull char[] cbuf, int off, int len) {
      // Characters accumulate until flush; nothing is logged here.
      buf.append(cbuf, off, len);
    }

    protected static final Logger log = Logger.getLogger("DriverManager.LogWriter");
    private final StringBuilder buf = new StringBuilder();

    @Override
    public void flush() {
      // An empty buffer logs nothing. The buffer is cleared after logging, so each piece of text
      // is logged once.
      if (buf.length() == 0) return;
      toLog(buf.toString());
      buf.setLength(0);
    }

    protected void toLog(String msg) {
      log.warning(msg);
    }

    @Override
    public void close() throws IOException {
      flush();
    }
  }

  private static class ParseLogWriter extends LogWriter {
    // Captures the driver's level, the source class/method and the message text
    private final Pattern myPattern = Pattern.compile(".*?\\s(ERROR|WARN|TRACE|INFO|FUNCTION|DEBUG)\\s.*?\\s([^ :.(]+?\\.[^ :(]+?(?:\\([^()]*\\))?):\\s(.*)", Pattern.DOTALL);

    @Override
    protected void toLog(String msg) {
      // For "x ERROR y a.b.Conn.open(int): failed" the groups are ERROR, "a.b.Conn.open(int)" and
      // "failed". The record is then logged at SEVERE with class "a.b.Conn" and method
      // "open(int)".
      Matcher matcher = myPattern.matcher(msg);
      if (matcher.matches()) {
        String lvl = matcher.group(1);
        String fqName = matcher.group(2);
        String rest = matcher.group(3);
        Level msgLvl;
        if (lvl.equals("ERROR")) {
          msgLvl = Level.SEVERE;
        }
        else if (lvl.equals("WARN")) {
          msgLvl = Level.WARNING;
        }
        else if (lvl.equals("INFO")) {
          msgLvl = Level.INFO;
        }
        else if (lvl.equals("FUNCTION")) {
          msgLvl = Level.FINE;
        }
        else if (lvl.equals("DEBUG")) {
          msgLvl = Level.FINER;
        }
        else if (lvl.equals("TRACE")) {
          msgLvl = Level.FINEST;
        }
        else {
          msgLvl = Level.WARNING;
        }
        int lastDot = fqName.lastIndexOf('.');
        log.logp(msgLvl, lastDot == -1 ? null : fqName.substring(0, lastDot), lastDot == -1 ? fqName : fqName.substring(lastDot + 1), rest);
      }
      else {
        // Lines that do not match the driver's format are logged as a plain warning.
        super.toLog(msg);
      }
    }
  }
}
