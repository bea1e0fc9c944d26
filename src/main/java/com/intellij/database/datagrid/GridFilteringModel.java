package com.intellij.database.datagrid;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The filter of a grid's rows: the condition typed for them and the conditions typed before. */
public interface GridFilteringModel {
  /**
   * The condition currently typed.
   */
  @NotNull String getFilterText();

  void setFilterText(@NotNull String text);

  /** The conditions typed before, newest last. */
  @NotNull List<String> getHistory();

  /**
   * Replaces the whole history, newest last.
   */
  void setHistory(@NotNull List<String> history);
}
