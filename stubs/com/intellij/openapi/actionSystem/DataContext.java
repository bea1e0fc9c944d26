// Stand-in for the IDE platform's DataContext: only what this project calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
  DataContext EMPTY_CONTEXT = dataId -> null;

  @Nullable Object getData(@NotNull String dataId);
}
