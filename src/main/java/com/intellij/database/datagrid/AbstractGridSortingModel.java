package com.intellij.database.datagrid;

import com.intellij.openapi.Disposable;
import com.intellij.util.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The common part of sorting models: the current and the applied ordering, the listeners, and the applied texts. */
public abstract class AbstractGridSortingModel<Row, Column> implements GridSortingModel<Row, Column> {
  private static final int HISTORY_SIZE = 20;

  protected final EventDispatcher<Listener> myEventDispatcher = EventDispatcher.create(Listener.class);
  protected List<RowSortOrder<ModelIndex<Column>>> myOrdering = Collections.emptyList();
  protected List<RowSortOrder<ModelIndex<Column>>> myAppliedOrdering = Collections.emptyList();
  private final List<String> myHistory = new ArrayList<>();
  private boolean mySortingEnabled = true;

  @Override
  public void setOrdering(@NotNull List<RowSortOrder<ModelIndex<Column>>> ordering) {
    // The copy keeps later changes to the caller's list from reaching the ordering; List.copyOf
    // rejects null entries.
    myOrdering = List.copyOf(ordering);
  }

  @Override
  public @NotNull List<RowSortOrder<ModelIndex<Column>>> getAppliedOrdering() {
    // Turning sorting off hides the applied ordering without dropping it, and turning it back on
    // shows it again.
    return isSortingEnabled() ? myAppliedOrdering : Collections.emptyList();
  }

  @Override
  public void apply() {
    // A set ordering takes effect only here, and listeners are told on every apply, even when the
    // ordering is unchanged.
    myAppliedOrdering = myOrdering;
    myEventDispatcher.getMulticaster().orderingChanged();
  }

  @Override
  public boolean isSortingEnabled() {
    return mySortingEnabled;
  }

  public void setSortingEnabled(boolean enabled) {
    mySortingEnabled = enabled;
  }

  public void addListener(@NotNull Listener listener, @NotNull Disposable disposable) {
    myEventDispatcher.addListener(listener, disposable);
  }

  /** The texts applied before, the last first; an empty text is not kept, a repeated one moves to the front. */
  public @NotNull List<String> getHistory() {
    return List.copyOf(myHistory);
  }

  protected void addToHistory(@NotNull String text) {
    if (text.isEmpty()) return;
    // Removing an equal text first moves a repeated text to the front instead of keeping it twice.
    myHistory.remove(text);
    myHistory.add(0, text);
    // Keeps at most 20 texts: adding a 21st drops the oldest, at index 20.
    if (myHistory.size() > HISTORY_SIZE) myHistory.remove(HISTORY_SIZE);
  }
}
