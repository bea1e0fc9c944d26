// Stand-in for the IDE platform's Disposer: only what this project calls (a tree of disposables).
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> CHILDREN = new IdentityHashMap<>();
  private static final Map<Disposable, Boolean> DISPOSED = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  private Disposer() {
  }

  public static synchronized void register(Disposable parent, Disposable child) {
    CHILDREN.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
  }

  public static Disposable newDisposable() {
    return new Disposable() {
      @Override
      public void dispose() {
      }
    };
  }

  /** Disposes the children, last registered first, then the disposable itself. */
  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = CHILDREN.remove(disposable);
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) dispose(children.get(i));
    }
    // Neither DISPOSED nor the parent's list is checked, so disposing twice calls dispose() twice;
    // the platform disposes each object once.
    disposable.dispose();
    DISPOSED.put(disposable, Boolean.TRUE);
  }

  public static boolean isDisposed(Disposable disposable) {
    return DISPOSED.containsKey(disposable);
  }
}
