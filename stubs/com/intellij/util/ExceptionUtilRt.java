// Stand-in for the IDE platform's ExceptionUtilRt: only what this project calls.
package com.intellij.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtilRt {
  /** The stack trace text, its lines cut after the first frame of a class whose name starts with the prefix. */
  public static String getThrowableText(Throwable t, String stackFrameSkipPattern) {
    StringWriter writer = new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    StringBuilder sb = new StringBuilder();
    for (String line : writer.toString().split("\\R")) {
      sb.append(line).append('\n');
      if (line.trim().startsWith("at " + stackFrameSkipPattern)) break;
    }
    return sb.toString().trim();
  }
}
