package com.intellij.database.dataSource;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A JDBC driver as a data source uses it.
 */
public interface DatabaseDriver {
  /** The URL forms of the driver; a part in braces, like {host}, stands for a parameter. */
  @NotNull
  List<String> getUrlTemplates();

  /** The id the driver is known by; null for a driver made on the spot. */
  default @org.jetbrains.annotations.Nullable String getId() {
    return null;
  }

  /** The name of the JDBC driver class; null when not set. */
  default @org.jetbrains.annotations.Nullable String getDriverClass() {
    return null;
  }

  /** The artifacts (libraries) the driver is made of. */
  default @NotNull List<ArtifactRef> getArtifacts() {
    return List.of();
  }

  /** An artifact of a driver, by its id in the artifact catalogue and its version. */
  interface ArtifactRef {
    @NotNull
    String getId();

    @org.jetbrains.annotations.Nullable
    com.intellij.database.util.Version getArtifactVersion();
  }

  /** The name the driver is shown by: its id when it has no other. */
  default @NotNull String getName() {
    String id = getId();
    // A driver with no id is shown with an empty name.
    return id == null ? "" : id;
  }

  /** The driver's icon; the flags are those of an element icon. */
  default @NotNull javax.swing.Icon getIcon(int flags) {
    // By default every driver shows the same icon, whatever the flags.
    return icons.DatabaseIcons.Dbms;
  }
}
