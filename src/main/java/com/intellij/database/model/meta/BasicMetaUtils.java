package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Questions about meta objects. */
public final class BasicMetaUtils {
  private BasicMetaUtils() {
  }

  /** The meta object of the children of the kind under the meta object, or null when it has none. */
  public static @Nullable BasicMetaObject<?> findChild(@NotNull BasicMetaObject<?> meta, @NotNull ObjectKind kind) {
    // Same as meta.getChild: the first child of the kind, compared by identity.
    return meta.getChild(kind);
  }
}
