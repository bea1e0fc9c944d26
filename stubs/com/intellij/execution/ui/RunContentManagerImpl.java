// Stand-in for the IDE platform's RunContentManagerImpl: only what this project calls.
package com.intellij.execution.ui;

import com.intellij.openapi.util.Key;

public final class RunContentManagerImpl extends RunContentManager {
  public static final Key<Boolean> ALWAYS_USE_DEFAULT_STOPPING_BEHAVIOUR_KEY = Key.create("ALWAYS_USE_DEFAULT_STOPPING_BEHAVIOUR_KEY");
}
