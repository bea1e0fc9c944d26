package com.intellij.database.util;

import com.intellij.database.model.DasObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What to load from the server again after a change of its objects: the paths of the objects to load, and the change of
 * the scope of what is loaded (a renamed namespace leaves the scope under its old path and enters it under the new).
 */
public final class LoaderContext {
  /**
   * A LinkedHashSet keeps each path once, in the order it was first included.
   */
  private final Set<ObjectPath> myIncluded = new LinkedHashSet<>();
  private final ScopeUpdater myScopeUpdater = new ScopeUpdater();

  public void include(@Nullable ObjectPath path) {
    // A null path is ignored, so including null or a root object adds nothing.
    if (path != null) myIncluded.add(path);
  }

  public void include(@Nullable DasObject object) {
    include(ObjectPaths.of(object));
  }

  /** The paths of the objects to load again, in the order they were included. */
  public @NotNull List<ObjectPath> getIncluded() {
    // A copy: later includes do not change a list already returned.
    return new ArrayList<>(myIncluded);
  }

  public @NotNull ScopeUpdater getScopeUpdater() {
    return myScopeUpdater;
  }

  /** The paths to add to the scope of what is loaded and to remove from it. */
  public static final class ScopeUpdater {
    private final Set<ObjectPath> myAdded = new LinkedHashSet<>();
    private final Set<ObjectPath> myRemoved = new LinkedHashSet<>();

    public void toAdd(@Nullable ObjectPath path) {
      if (path == null) return;
      // The last call wins, so a path is never in both sets: adding after removing cancels the
      // removal.
      myRemoved.remove(path);
      myAdded.add(path);
    }

    public void toRemove(@Nullable ObjectPath path) {
      if (path == null) return;
      // For a rename, remove the old path and add the new one.
      myAdded.remove(path);
      myRemoved.add(path);
    }

    public @NotNull List<ObjectPath> getAdded() {
      return new ArrayList<>(myAdded);
    }

    public @NotNull List<ObjectPath> getRemoved() {
      return new ArrayList<>(myRemoved);
    }
  }
}
