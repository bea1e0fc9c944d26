package com.intellij.database.dataSource.connection.statements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ties the events of one statement run together: each run gets a mark of its own.
 */
public final class SmartStatementMark {
  private static final AtomicLong ourCounter = new AtomicLong();

  /**
   * The shared atomic counter gives each mark a unique id across threads: 1, 2, 3 in turn; marks
   * are equal only to themselves.
   */
  private final long myId = ourCounter.incrementAndGet();

  public long getId() {
    return myId;
  }

  @Override
  public String toString() {
    return "#" + myId;
  }
}
