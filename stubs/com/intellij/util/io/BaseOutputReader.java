// Stand-in for the IDE platform's BaseOutputReader: only what this project calls.
package com.intellij.util.io;

public abstract class BaseOutputReader extends BaseDataReader {

  public static class Options {
    public SleepingPolicy policy() {
      return SleepingPolicy.NON_BLOCKING;
    }

    /** Whether output is told line by line (else in chunks as read). */
    public boolean splitToLines() {
      return true;
    }
  }
}
