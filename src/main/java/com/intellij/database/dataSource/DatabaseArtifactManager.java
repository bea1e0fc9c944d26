package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Keeps the catalogue of driver artifacts; the catalogue that is downloaded is not in the repository, so it is empty. */
public final class DatabaseArtifactManager {
  private static final DatabaseArtifactList ARTIFACTS = new DatabaseArtifactList(List.of());

  private DatabaseArtifactManager() {
  }

  public static @NotNull DatabaseArtifactList getArtifacts() {
    return ARTIFACTS;
  }
}
