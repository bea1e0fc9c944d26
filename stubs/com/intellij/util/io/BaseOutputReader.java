// Stand-in for the IDE platform's BaseOutputReader: only what this project calls.
package com.intellij.util.io;

public abstract class BaseOutputReader {
  public enum SleepingPolicy { BLOCKING, NON_BLOCKING }

  public static class Options {
    public SleepingPolicy policy() {
      return SleepingPolicy.NON_BLOCKING;
    }
  }
}
