package com.intellij.database.model;

/** An index of a table. */
public interface DasIndex extends DasTableChild {
  /** The order of an indexed column. */
  enum Sorting { ASC, DESC }
}
