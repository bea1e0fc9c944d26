// Stand-in for the Java EE servers plug-in's AgentCallback (the agent's log and its line back to the IDE): only what this project calls.
package com.intellij.javaee.oss.agent;

public interface AgentCallback {
  void debug(String message);

  void debugEx(Throwable t);

  void info(String message);

  /** Asks the IDE to refresh the status of every deployment. */
  default void fireUpdateDeploymentStatus() {
  }
}
