// Stand-in for the IDE platform's BeforeRunTask: only what this project calls.
package com.intellij.execution;

import com.intellij.openapi.util.Key;

public abstract class BeforeRunTask<T extends BeforeRunTask<?>> {
  private final Key<T> myProviderId;
  private boolean myEnabled;

  protected BeforeRunTask(Key<T> providerId) {
    myProviderId = providerId;
  }

  public final Key<T> getProviderId() {
    return myProviderId;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
