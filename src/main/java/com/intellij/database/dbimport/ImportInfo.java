package com.intellij.database.dbimport;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The state of one import run: how many rows were read and how many of them failed.
 */
public class ImportInfo {
  /**
   * Atomic counters, so rows and errors counted from several threads are never lost and need no
   * lock.
   */
  private final AtomicLong myRows = new AtomicLong();
  private final AtomicLong myErrors = new AtomicLong();

  public void rowRead() {
    myRows.incrementAndGet();
  }

  public void errorHappened() {
    myErrors.incrementAndGet();
  }

  public long getRowCount() {
    return myRows.get();
  }

  public long getErrorCount() {
    return myErrors.get();
  }

  /** The choices made in the import editor before a run. */
  public static class Builder {
    /**
     * Null means no column is hidden, not that none are shown.
     */
    private java.util.List<? extends com.intellij.database.datagrid.mutating.ColumnDescriptor> myVisibleProducers;

    /** The source columns left shown, in order; null while no column is hidden. */
    public @org.jetbrains.annotations.Nullable java.util.List<? extends com.intellij.database.datagrid.mutating.ColumnDescriptor> getVisibleProducers() {
      return myVisibleProducers;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show through
     * getVisibleProducers.
     */
    public void setVisibleProducers(@org.jetbrains.annotations.Nullable java.util.List<? extends com.intellij.database.datagrid.mutating.ColumnDescriptor> producers) {
      myVisibleProducers = producers;
    }
  }
}
