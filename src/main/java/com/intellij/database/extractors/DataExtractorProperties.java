package com.intellij.database.extractors;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The extractor the project's grids use unless one is chosen for a grid. */
public final class DataExtractorProperties {
  private DataExtractorProperties() {
  }

  public static @NotNull DataExtractorFactory.Text getCurrentExtractorFactory(@NotNull Project project) {
    // Every project gets CSV. The project argument is not read.
    return DataExtractorFactories.CSV;
  }
}
