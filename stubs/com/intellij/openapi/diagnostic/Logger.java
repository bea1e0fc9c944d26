// Stand-in for the IDE platform's Logger: only what this project calls.
package com.intellij.openapi.diagnostic;

/**
 * Each call goes to a java.util.logging logger of the same category, with trace at FINER and debug
 * at FINE.
 */
public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public static Logger getInstance(Class<?> cl) {
    return new Logger("#" + cl.getName());
  }

  public boolean isTraceEnabled() {
    return myLogger.isLoggable(java.util.logging.Level.FINER);
  }

  public void trace(String message) {
    myLogger.finer(message);
  }

  public void error(Throwable t) {
    myLogger.log(java.util.logging.Level.SEVERE, String.valueOf(t.getMessage()), t);
  }

  public void error(String message, Attachment... attachments) {
    myLogger.severe(message + " " + java.util.Arrays.toString(attachments));
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(java.util.logging.Level.FINE);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void warn(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.WARNING, message, t);
  }

  public void warn(Throwable t) {
    myLogger.log(java.util.logging.Level.WARNING, String.valueOf(t), t);
  }

  public void error(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.SEVERE, message, t);
  }

  public void debug(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.FINE, message, t);
  }

  public void info(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.INFO, message, t);
  }

  /** Logs an error where the condition does not hold; the condition is returned. */
  public boolean assertTrue(boolean value) {
    if (!value) error("Assertion failed");
    return value;
  }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) error("Assertion failed: " + message);
    return value;
  }

  /**
   * Drops the throwable and logs nothing, unlike the platform's Logger, which logs it at debug
   * level.
   */
  public void debug(Throwable t) {
  }

  public void info(Throwable t) {
    info(String.valueOf(t.getMessage()), t);
  }
}
