package com.intellij.database.dbimport;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The state of one import run: how many rows were read and how many of them failed.
 */
public class ImportInfo {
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
}
