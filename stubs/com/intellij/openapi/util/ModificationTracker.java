// Stand-in for the IDE platform's ModificationTracker: only what this project calls.
package com.intellij.openapi.util;

public interface ModificationTracker {
  ModificationTracker NEVER_CHANGED = () -> 0;

  long getModificationCount();
}
