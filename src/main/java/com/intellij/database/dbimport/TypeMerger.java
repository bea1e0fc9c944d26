package com.intellij.database.dbimport;

import org.jetbrains.annotations.NotNull;

/**
 * A column type guessed from text values. Types form a chain from the narrowest to the widest; merging two gives
 * the wider one when both are numbers and the string type otherwise.
 */
public final class TypeMerger {
  private final String myName;
  private final int myRank;
  private final boolean myNumeric;

  public TypeMerger(@NotNull String name, int rank, boolean numeric) {
    myName = name;
    myRank = rank;
    myNumeric = numeric;
  }

  /** The SQL type name. */
  public @NotNull String getName() {
    return myName;
  }

  /** The type that holds the values of both. */
  public @NotNull TypeMerger merge(@NotNull TypeMerger other) {
    // A type merged with itself stays as it is.
    if (other == this) return this;
    // Two numbers widen by rank, e.g. integer with numeric gives numeric.
    if (myNumeric && other.myNumeric) return myRank >= other.myRank ? this : other;
    // Anything else becomes text: boolean with integer gives STRING, and STRING absorbs every
    // type.
    return myRank == Integer.MAX_VALUE ? this : other.myRank == Integer.MAX_VALUE ? other : ImportManager.STRING;
  }
}
