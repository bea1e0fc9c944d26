// Stand-in for the IDE platform's ExceptionUtil: only what this project calls.
package com.intellij.util;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  public static boolean causedBy(Throwable e, Class<?> causeClass) {
    for (Throwable t = e; t != null; t = t.getCause()) if (causeClass.isInstance(t)) return true;
    return false;
  }

  /** Throws the throwable as it is when it is unchecked; else returns. */
  public static void rethrowUnchecked(Throwable t) {
    if (t instanceof RuntimeException runtime) throw runtime;
    if (t instanceof Error error) throw error;
  }

  /** Throws the throwable as it is, checked or not. */
  public static void rethrow(Throwable t) {
    ExceptionUtil.<RuntimeException>sneakyThrow(t);
  }

  @SuppressWarnings("unchecked")
  private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
    throw (E)t;
  }

  /** The throwable or the first of its causes that is of the class; null for none. */
  public static <T extends Throwable> T findCause(Throwable t, Class<T> clazz) {
    for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
      if (clazz.isInstance(c)) return clazz.cast(c);
    }
    return null;
  }

  /** The error's stack trace for a user to read. */
  public static String getUserStackTrace(Throwable error, com.intellij.openapi.diagnostic.Logger logger) {
    if (error == null) return "";
    java.io.StringWriter writer = new java.io.StringWriter();
    error.printStackTrace(new java.io.PrintWriter(writer));
    return writer.toString();
  }

  /** The error's message, or the default when it has none. */
  public static String getNonEmptyMessage(Throwable error, String defaultValue) {
    String message = error.getMessage();
    return message == null || message.isBlank() ? defaultValue : message;
  }
}
