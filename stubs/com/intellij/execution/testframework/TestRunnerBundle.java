// Stand-in for the IDE platform's TestRunnerBundle: only what this project calls.
package com.intellij.execution.testframework;

public final class TestRunnerBundle {
  private TestRunnerBundle() {
  }

  public static String message(String key, Object... params) {
    // Only this one key has text in this stub; any other key comes back as itself, unlike the
    // platform's bundle.
    return "all.tests.scope.presentable.text".equals(key) ? "All Tests" : key;
  }
}
