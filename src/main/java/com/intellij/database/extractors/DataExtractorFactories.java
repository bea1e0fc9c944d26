package com.intellij.database.extractors;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The known extractor factories. */
public final class DataExtractorFactories {
  /** Comma-separated values: the format a grid starts with. */
  public static final DataExtractorFactory.Text CSV = new DataExtractorFactory.Text() {
    @Override
    public @NotNull String getId() {
      return "CSV";
    }

    @Override
    public @NotNull String getName() {
      return "CSV";
    }
  };

  private DataExtractorFactories() {
  }

  public static @NotNull List<DataExtractorFactory> getFactories() {
    // CSV is the only known factory, so findById finds nothing for any other id.
    return List.of(CSV);
  }

  /** The factory of the id, or null when none is known by it. */
  public static @Nullable DataExtractorFactory findById(@NotNull String id) {
    for (DataExtractorFactory factory : getFactories()) {
      // Ids are compared exactly, with case, so "csv" finds nothing.
      if (factory.getId().equals(id)) return factory;
    }
    return null;
  }
}
