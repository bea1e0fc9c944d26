package com.intellij.database.dataSource;

import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A catalogue of the libraries drivers are made of: each artifact in its versions and release channels. */
public class DatabaseArtifactList {
  private final List<ArtifactVersion> myVersions = new ArrayList<>();

  public DatabaseArtifactList(@NotNull List<ArtifactVersion> versions) {
    // The versions are copied, so later changes to the caller's list do not affect resolve.
    myVersions.addAll(versions);
  }

  /**
   * The newest version of the artifact in the channel that is the version asked for (any when null) and passes the
   * filter (any when null); null when there is none.
   */
  public @Nullable ArtifactVersion resolve(@NotNull String artifactId, @Nullable Version version, @NotNull String channel,
                                           @Nullable Predicate<ArtifactVersion> filter) {
    ArtifactVersion best = null;
    for (ArtifactVersion v : myVersions) {
      // The artifact id and channel must match exactly, including case.
      if (!v.artifactId.equals(artifactId) || !v.channel.equals(channel)) continue;
      // When a version is asked for, only that version can match, so the result is that version or
      // null.
      if (version != null && !version.equals(v.version)) continue;
      if (filter != null && !filter.test(v)) continue;
      // The comparison is strict, so among equal versions the first in the list is kept.
      if (best == null || v.version.compareTo(best.version) > 0) best = v;
    }
    return best;
  }

  /** One version of an artifact, in one release channel such as "stable". */
  public static final class ArtifactVersion {
    public final @NotNull String artifactId;
    public final @NotNull Version version;
    public final @NotNull String channel;

    public ArtifactVersion(@NotNull String artifactId, @NotNull Version version, @NotNull String channel) {
      this.artifactId = artifactId;
      this.version = version;
      this.channel = channel;
    }
  }
}
