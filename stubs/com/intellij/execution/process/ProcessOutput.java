// Stand-in for the IDE platform's ProcessOutput: only what this project calls.
package com.intellij.execution.process;

import java.util.Arrays;
import java.util.List;

public class ProcessOutput {
  private final String myStdout;
  private final String myStderr;
  private final int myExitCode;

  public ProcessOutput(String stdout, String stderr, int exitCode) {
    myStdout = stdout;
    myStderr = stderr;
    myExitCode = exitCode;
  }

  public String getStdout() {
    return myStdout;
  }

  public String getStderr() {
    return myStderr;
  }

  public int getExitCode() {
    return myExitCode;
  }

  /** The non-empty lines of stdout. */
  public List<String> getStdoutLines() {
    return Arrays.stream(myStdout.split("\\r?\\n")).filter(s -> !s.isEmpty()).toList();
  }

  private boolean myTimeout;
  private boolean myCancelled;

  public void setTimeout() {
    myTimeout = true;
  }

  public boolean isTimeout() {
    return myTimeout;
  }

  public void setCancelled() {
    myCancelled = true;
  }

  public boolean isCancelled() {
    return myCancelled;
  }
}
