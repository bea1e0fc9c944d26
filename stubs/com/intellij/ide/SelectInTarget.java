// Stand-in for the IDE platform's SelectInTarget: only what this project calls.
package com.intellij.ide;

public interface SelectInTarget {
  boolean canSelect(SelectInContext context);

  void selectIn(SelectInContext context, boolean requestFocus);

  default String getToolWindowId() {
    return null;
  }
}
