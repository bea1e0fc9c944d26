package com.intellij.database.extractors;

import com.intellij.database.remote.jdbc.LobInfo;

import org.jetbrains.annotations.Nullable;

/** Turns the values of grid cells into text and back. */
public final class ObjectFormatter {
  private ObjectFormatter() {
  }

  /** The value a cell holds: the data of a large value read in full; any other value as it is. */
  public static @Nullable Object unwrap(@Nullable Object value) {
    if (value instanceof LobInfo<?> lob && lob.isFullyReloaded()) {
      return lob instanceof LobInfo.BlobInfo blob ? blob.data : lob instanceof LobInfo.ClobInfo clob ? clob.data : value;
    }
    return value;
  }
}
