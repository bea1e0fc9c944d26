package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Keeps the catalogue of driver artifacts; the catalogue that is downloaded is not in the repository, so it is empty. */
public final class DatabaseArtifactManager {
  /**
   * The catalogue is built with no versions, so resolve always returns null.
   */
  private static final DatabaseArtifactList ARTIFACTS = new DatabaseArtifactList(List.of());

  /**
   * There is a single instance; the constructor is private.
   */
  private static final DatabaseArtifactManager INSTANCE = new DatabaseArtifactManager();

  /** Told when artifacts are downloaded: of the version, or of any when null. */
  public static final com.intellij.util.messages.Topic<Listener> TOPIC = new com.intellij.util.messages.Topic<>("database artifacts", Listener.class);

  private DatabaseArtifactManager() {
  }

  public static @NotNull DatabaseArtifactManager getInstance() {
    return INSTANCE;
  }

  /** Looks for newer artifacts in the catalogue; the catalogue is not downloaded here, so nothing changes. */
  public void checkForUpdates() {
  }

  public interface Listener {
    void artifactsChanged(@org.jetbrains.annotations.Nullable DatabaseArtifactList.ArtifactVersion version);
  }

  /**
   * Every caller gets the same catalogue object.
   */
  public static @NotNull DatabaseArtifactList getArtifacts() {
    return ARTIFACTS;
  }
}
