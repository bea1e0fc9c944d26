// Stand-in for the IDE platform's WrappingRunConfiguration: a run configuration that runs another one.
package com.intellij.execution.configurations;

public interface WrappingRunConfiguration<T extends RunConfiguration> {
  T getPeer();

  /** The profile itself, or the innermost profile that wrappers run. */
  static RunProfile unwrapRunProfile(RunProfile profile) {
    while (profile instanceof WrappingRunConfiguration<?> wrapper) {
      profile = wrapper.getPeer();
    }
    return profile;
  }
}
