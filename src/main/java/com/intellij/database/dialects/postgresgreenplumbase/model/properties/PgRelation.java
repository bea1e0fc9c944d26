package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Comparator;
import java.util.Objects;

/**
 * A dependency the catalog records between two objects of a database: the object, the object it depends on, and
 * the kind of dependency. Stored as "kind:objectId:referencedId".
 */
public final class PgRelation implements Comparable<PgRelation> {
  /**
   * Orders by kind, then object id, then referenced id; equals relies on this order and hashCode
   * uses the same three fields, so all three agree.
   */
  private static final Comparator<PgRelation> ORDER =
    Comparator.comparing((PgRelation r) -> r.kind).thenComparingLong(r -> r.objectId).thenComparingLong(r -> r.referencedId);

  public final @NotNull String kind;
  public final long objectId;
  public final long referencedId;

  public PgRelation(@NotNull String kind, long objectId, long referencedId) {
    this.kind = kind;
    this.objectId = objectId;
    this.referencedId = referencedId;
  }

  public @NotNull String export() {
    // Kind "x", object 10 and referenced 20 give "x:10:20".
    return kind + ":" + objectId + ":" + referencedId;
  }

  /** Reads what {@link #export()} wrote; null for anything else. */
  public static @Nullable PgRelation read(@NotNull String text) {
    // Trimmed first, so a trailing line end or spaces are tolerated; a kind holding ':' splits
    // into more than three parts and reads as null.
    String[] parts = text.trim().split(":");
    if (parts.length != 3) return null;
    try {
      return new PgRelation(parts[0], Long.parseLong(parts[1]), Long.parseLong(parts[2]));
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public int compareTo(@NotNull PgRelation o) { return ORDER.compare(this, o); }

  @Override
  public boolean equals(Object o) { return o instanceof PgRelation && compareTo((PgRelation)o) == 0; }

  @Override
  public int hashCode() { return Objects.hash(kind, objectId, referencedId); }

  @Override
  public String toString() { return export(); }
}
