// Stand-in for the Java EE servers plug-in's ILogger (an agent's log): only what this project calls.
package com.intellij.javaee.util;

public interface ILogger {
  void debug(String message);

  void debugEx(Throwable t);

  void error(String message);
}
