package com.intellij.database.view.models;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Something of an object editor that others follow: the listeners are told of each change. A listener may remove
 * itself while it is told.
 */
public class EditorModelBase {
  /**
   * Copy-on-write: fireChanged iterates a snapshot, so a listener may add or remove listeners
   * while it is told. One added then is told only of the next change.
   */
  private final List<Listener> myListeners = new CopyOnWriteArrayList<>();

  public void addListener(@NotNull Listener listener) {
    myListeners.add(listener);
  }

  /** Adds the listener until the parent is disposed. */
  public void addListener(@NotNull Listener listener, @NotNull Disposable parent) {
    addListener(listener);
    // The removal runs when the parent is disposed. If the listener was already removed by hand,
    // it does nothing.
    Disposer.register(parent, () -> removeListener(listener));
  }

  public void removeListener(@NotNull Listener listener) {
    myListeners.remove(listener);
  }

  /** Tells every listener of a change. */
  public void fireChanged() {
    for (Listener listener : myListeners) {
      listener.changed();
    }
  }

  public interface Listener {
    void changed();
  }
}
