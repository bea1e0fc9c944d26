package com.intellij.database.dataSource;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.LinkedHashSet;

/**
 * Gathers the objects of a project whose loaded state may be out of date, per data source, until the introspector
 * checks them together.
 */
public final class DatabaseOutdatedCheckBuffer {
  private static final Key<DatabaseOutdatedCheckBuffer> KEY = Key.create("DatabaseOutdatedCheckBuffer");

  /**
   * Insertion order of data sources and of their objects is kept; the map is only touched under
   * this buffer's lock.
   */
  private final Map<LocalDataSource, Set<BasicElement>> myScheduled = new LinkedHashMap<>();

  /**
   * Locked on the class so two threads asking at once cannot each put a buffer of their own into
   * the project.
   */
  public static synchronized @NotNull DatabaseOutdatedCheckBuffer getInstance(@NotNull Project project) {
    DatabaseOutdatedCheckBuffer buffer = project.getUserData(KEY);
    if (buffer == null) project.putUserData(KEY, buffer = new DatabaseOutdatedCheckBuffer());
    return buffer;
  }

  /** Adds the object to the ones of its data source that wait for a check; each is kept once. */
  public synchronized void scheduleOutdatedCheck(@NotNull LocalDataSource dataSource, @NotNull BasicElement element) {
    myScheduled.computeIfAbsent(dataSource, d -> new LinkedHashSet<>()).add(element);
  }

  /** Hands over the objects of the data source that wait for a check, and forgets them. */
  public synchronized @NotNull List<BasicElement> takeScheduled(@NotNull LocalDataSource dataSource) {
    Set<BasicElement> elements = myScheduled.remove(dataSource);
    // A copy, so the caller can work outside the lock; a source with nothing waiting, or taken
    // already, gives an empty unmodifiable list.
    return elements == null ? List.of() : new ArrayList<>(elements);
  }
}
