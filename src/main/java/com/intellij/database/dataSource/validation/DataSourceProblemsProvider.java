package com.intellij.database.dataSource.validation;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Finds the current problems of something the settings show (a data source, a driver). */
public interface DataSourceProblemsProvider {
  /**
   * Called on every update; it passes each current problem to the consumer, and passes none when
   * there are none.
   */
  void collectProblems(@NotNull Consumer<? super DataSourceProblem> problems);
}
