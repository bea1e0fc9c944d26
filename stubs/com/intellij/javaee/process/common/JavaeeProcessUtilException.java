// Stand-in for the Java EE servers plug-in's JavaeeProcessUtilException: only what this project calls.
package com.intellij.javaee.process.common;

public class JavaeeProcessUtilException extends Exception {
  public JavaeeProcessUtilException(Throwable cause) {
    super(cause);
  }
}
