// Stand-in for the IDE platform's CoverageRunner: only what this project calls.
package com.intellij.coverage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CoverageRunner {
  private static final Map<Class<?>, CoverageRunner> INSTANCES = new ConcurrentHashMap<>();

  /** The one registered runner of that class; here made on the first call and kept. */
  public static <T extends CoverageRunner> T getInstance(Class<T> runnerClass) {
    return runnerClass.cast(INSTANCES.computeIfAbsent(runnerClass, c -> {
      try {
        java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
        constructor.setAccessible(true);
        return (CoverageRunner)constructor.newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  /** The data of the file a run wrote; null when it cannot be read. */
  public com.intellij.rt.coverage.data.ProjectData loadCoverageData(java.io.File sessionDataFile, CoverageSuite baseCoverageSuite) {
    // Always null here; each platform runner reads its own file format.
    return null;
  }

  public String getPresentableName() {
    return getClass().getSimpleName();
  }

  public String getId() {
    return getClass().getName();
  }

  public String getDataFileExtension() {
    return "coverage";
  }

  public boolean acceptsCoverageEngine(CoverageEngine engine) {
    return false;
  }
}
