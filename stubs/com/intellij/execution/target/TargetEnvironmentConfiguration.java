// Stand-in for the IDE platform's TargetEnvironmentConfiguration: only what this project calls; a run target with the
// language runtimes set up on it.
package com.intellij.execution.target;

import java.util.ArrayList;
import java.util.List;

public class TargetEnvironmentConfiguration {
  private final Runtimes myRuntimes = new Runtimes();

  public Runtimes getRuntimes() {
    return myRuntimes;
  }

  public static final class Runtimes {
    private final List<Object> myConfigs = new ArrayList<>();

    public <T> T findByType(Class<T> type) {
      for (Object config : myConfigs) {
        if (type.isInstance(config)) return type.cast(config);
      }
      return null;
    }
  }
}
