package com.intellij.jpa.remote.impl;

import java.util.List;

/**
 * The result list of one query run, read once on demand.
 */
public abstract class QueryResultImpl {
  private List<Object> myRows;

  /** Runs the query for its result list. */
  protected abstract List<Object> getResultList();

  /** Whether a field of a result type is left out of the values handed on. */
  protected abstract boolean shouldSkip(Class<?> type, String fieldName);

  /** The result list, read on the first call. */
  public List<Object> getRows() {
    // Cached after the first call; a null result list is not cached, so the query runs again on
    // the next call.
    if (myRows == null) myRows = getResultList();
    return myRows;
  }
}
