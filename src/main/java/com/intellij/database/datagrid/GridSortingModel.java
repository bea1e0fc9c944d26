package com.intellij.database.datagrid;

import com.intellij.openapi.editor.Document;

import java.util.EventListener;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The ordering of a grid's rows: set by clicks on column headers or typed in the sorting document, and applied on
 * request. Listeners are told when the applied ordering changes.
 */
public interface GridSortingModel<Row, Column> {
  /** The document the ordering is typed in. */
  @NotNull Document getDocument();

  /**
   * Sets the current ordering; the listeners see no change until apply makes it the applied one.
   */
  void setOrdering(@NotNull List<RowSortOrder<ModelIndex<Column>>> ordering);

  @NotNull List<RowSortOrder<ModelIndex<Column>>> getAppliedOrdering();

  @NotNull String getAppliedOrderingText();

  /** Makes the current ordering the applied one. */
  void apply();

  boolean isSortingEnabled();

  /** The orderings typed before, newest last. */
  default @NotNull List<String> getHistory() {
    // An empty, unmodifiable list by default.
    return List.of();
  }

  /**
   * Ignored by default, as models without history keep none.
   */
  default void setHistory(@NotNull List<String> history) {
  }

  interface Listener extends EventListener {
    void orderingChanged();
  }
}
