package com.intellij.database.datagrid;

/** Where a request to the grid's data comes from. */
public final class GridRequestSource {
  /**
   * Null when the request has no known place.
   */
  private final @org.jetbrains.annotations.Nullable RequestPlace myPlace;

  /**
   * Gives a source with no place.
   */
  private GridRequestSource() {
    this(null);
  }

  public GridRequestSource(@org.jetbrains.annotations.Nullable RequestPlace place) {
    myPlace = place;
  }

  public @org.jetbrains.annotations.Nullable RequestPlace getPlace() {
    return myPlace;
  }

  /** The place a request was made in (an editor of cells, the grid itself...). */
  public interface RequestPlace {
  }
}
