package com.intellij.database.extractors;

import org.jetbrains.annotations.NotNull;

/** Makes the extractors that write a grid's values out in one format; known by its id. */
public interface DataExtractorFactory {
  /**
   * This is the key findById looks factories up by, compared exactly.
   */
  @NotNull String getId();

  @NotNull String getName();

  /** A factory of a text format: what the grid's text view and copying use. */
  interface Text extends DataExtractorFactory {
  }
}
