// Stand-in for the Java EE servers plug-in's SimpleAgentException (an agent failure with its cause): only what this project calls.
package com.intellij.javaee.oss.agent;

public class SimpleAgentException extends Exception {
  public SimpleAgentException(Throwable cause) {
    super(cause);
  }
}
