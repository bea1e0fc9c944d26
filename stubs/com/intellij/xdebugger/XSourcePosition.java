// Stand-in for the IDE platform's XSourcePosition: only what this project calls.
package com.intellij.xdebugger;

public interface XSourcePosition {
  int getOffset();
}
