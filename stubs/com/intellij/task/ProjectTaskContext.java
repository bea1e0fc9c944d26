// Stand-in for the IDE platform's ProjectTaskContext: only what this project calls.
package com.intellij.task;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

public class ProjectTaskContext extends UserDataHolderBase {
  private final boolean myAutoRun;

  public ProjectTaskContext(boolean autoRun) {
    myAutoRun = autoRun;
  }

  public <T> ProjectTaskContext withUserData(Key<T> key, T value) {
    putUserData(key, value);
    return this;
  }
}
