// Stand-in for the IDE platform's FeatureUsageTracker: only what this project calls.
package com.intellij.featureStatistics;

import org.jetbrains.annotations.NotNull;

public class FeatureUsageTracker {
  private static final FeatureUsageTracker INSTANCE = new FeatureUsageTracker();

  public static @NotNull FeatureUsageTracker getInstance() {
    return INSTANCE;
  }

  /**
   * Records nothing here, unlike the platform, which counts the feature's use.
   */
  public void triggerFeatureUsed(@NotNull String featureId) {
  }
}
