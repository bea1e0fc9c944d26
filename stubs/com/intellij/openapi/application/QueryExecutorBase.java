// Stand-in for the IDE platform's QueryExecutorBase: only what this project calls.
package com.intellij.openapi.application;

import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public abstract class QueryExecutorBase<Result, Params> {
  private final boolean myRequireReadAction;

  protected QueryExecutorBase(boolean requireReadAction) {
    // Unused here; the platform takes a read lock then.
    myRequireReadAction = requireReadAction;
  }

  protected QueryExecutorBase() {
    this(false);
  }

  public abstract void processQuery(@NotNull Params queryParameters, @NotNull Processor<? super Result> consumer);

  /** Runs the query; here the stand-in has no read lock to take. */
  public boolean execute(@NotNull Params queryParameters, @NotNull Processor<? super Result> consumer) {
    boolean[] go = {true};
    processQuery(queryParameters, r -> go[0] = consumer.process(r));
    return go[0];
  }
}
