// Stand-in for the IDE platform's RenameHandler: only what this project calls.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import org.jetbrains.annotations.NotNull;

public interface RenameHandler {
  boolean isAvailableOnDataContext(@NotNull DataContext dataContext);
}
