package com.intellij.database.dataSource.validation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the problems of each key (an item of the settings) as its provider last found them, and tells the listener when they
 * change.
 */
public class DataSourceProblemsCollector<K> {
  /** Told after the problems of a key changed. */
  public interface Listener<K> {
    void problemsChanged(@NotNull DataSourceProblemsCollector<? extends K> collector);
  }

  private final Listener<? super K> myListener;
  /**
   * Keys stay in the order they were first added.
   */
  private final Map<K, DataSourceProblemsProvider> myProviders = new LinkedHashMap<>();
  /**
   * Only keys with a non-empty list are held. A key gets its place when its problems go from none
   * to some, so a key that loses all its problems and gets new ones moves to the end.
   */
  private final Map<K, List<DataSourceProblem>> myProblems = new LinkedHashMap<>();

  public DataSourceProblemsCollector(@NotNull Listener<? super K> listener) {
    myListener = listener;
  }

  public boolean contains(@Nullable K key) {
    return myProviders.containsKey(key);
  }

  /** Starts keeping the problems of the key, as the provider finds them now. */
  public void add(@NotNull K key, @NotNull DataSourceProblemsProvider provider) {
    // Adding a key again replaces its provider, and the new provider is asked at once.
    myProviders.put(key, provider);
    update(key);
  }

  /** Forgets the key and its problems. */
  public void remove(@Nullable K key) {
    myProviders.remove(key);
    if (myProblems.remove(key) != null) myListener.problemsChanged(this);
  }

  /** Asks the key's provider again; a key without one is left alone. */
  public void update(@Nullable K key) {
    DataSourceProblemsProvider provider = myProviders.get(key);
    if (provider == null) return;
    List<DataSourceProblem> problems = new ArrayList<>();
    provider.collectProblems(problems::add);
    // An empty result removes the key rather than storing an empty list.
    List<DataSourceProblem> old = problems.isEmpty() ? myProblems.remove(key) : myProblems.put(key, problems);
    // The listener is told when there were problems before or there are now, even if they are the
    // same; none before and none now fires nothing.
    if (!(old == null ? List.of() : old).isEmpty() || !problems.isEmpty()) myListener.problemsChanged(this);
  }

  /** The problems of the key, empty for one without. */
  public @NotNull List<DataSourceProblem> getProblems(@Nullable K key) {
    List<DataSourceProblem> problems = myProblems.get(key);
    return problems == null ? List.of() : problems;
  }

  /** Every key that has problems, with them, in the order the keys were added. */
  public @NotNull Map<K, List<DataSourceProblem>> getAllProblems() {
    // The map itself is returned, so later updates show in it.
    return myProblems;
  }
}
