package com.intellij.database.dataSource.validation;

import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.NotNull;

/** A fix of a problem that runs under a progress indicator; its name is the text of its link. */
public abstract class NamedProgressive implements DataSourceProblem.NamedAction, com.intellij.openapi.progress.Progressive {
  private final String myName;

  /**
   * The name is the link text formatText writes for this fix.
   */
  protected NamedProgressive(@NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public abstract void run(@NotNull ProgressIndicator indicator);
}
