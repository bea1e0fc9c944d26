// Stand-in for the IDE platform's BaseDataReader: only what this project calls.
package com.intellij.util.io;

public abstract class BaseDataReader {
  public enum SleepingPolicy { BLOCKING, NON_BLOCKING }
}
