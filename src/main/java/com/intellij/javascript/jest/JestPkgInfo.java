/*
 * Immutable description of a Jest runner package: its name, bin file path, whether it is in the
 * react-scripts family, the CLI options passed to the test runner first, and an optional required
 * dependency; all values are fixed at construction and returned unchanged by the getters.
 */
package com.intellij.javascript.jest;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JestPkgInfo {

  private final String myPackageName;
  private final String myBinFilePath;
  private final boolean myReactScriptsFamily;
  private final List<String> myInitialTestRunnerCliOptions;
  private final @Nullable String myRequiredDependency;

  public JestPkgInfo(@NotNull String packageName,
                     @NotNull String binFilePath,
                     boolean reactScriptsFamily,
                     @NotNull List<String> initialTestRunnerCliOptions) {
    // Delegates to the full constructor with no required dependency, so getRequiredDependency
    // returns null.
    this(packageName, binFilePath, reactScriptsFamily, initialTestRunnerCliOptions, null);
  }

  public JestPkgInfo(@NotNull String packageName,
                     @NotNull String binFilePath,
                     boolean reactScriptsFamily,
                     @NotNull List<String> initialTestRunnerCliOptions,
                     @Nullable String requiredDependency) {
    myPackageName = packageName;
    myBinFilePath = binFilePath;
    myReactScriptsFamily = reactScriptsFamily;
    // List.copyOf stores an unmodifiable copy, so later edits to the caller's list do not show
    // here; it throws NullPointerException if any option is null.
    myInitialTestRunnerCliOptions = List.copyOf(initialTestRunnerCliOptions);
    myRequiredDependency = requiredDependency;
  }

  public @NotNull String getPackageName() {
    return myPackageName;
  }

  public @NotNull String getBinFilePath() {
    return myBinFilePath;
  }

  public boolean isReactScriptsFamily() {
    return myReactScriptsFamily;
  }

  public @Nullable String getRequiredDependency() {
    return myRequiredDependency;
  }

  /**
   * Returns the same stored, unmodifiable list whatever settings are passed.
   */
  public @NotNull List<String> getInitialTestRunnerCliOptions(@NotNull JestRunSettings runSettings) {
    return myInitialTestRunnerCliOptions;
  }
}
