package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of references to objects by name (the columns of a key...): each name, and the object it resolves to.
 */
public interface MultiRef<T extends DasObject> {
  int size();

  @NotNull Iterable<String> names();

  @NotNull It<T> iterate();

  /** Walks the references: next() moves to the next and gives its name, resolve() gives its object. */
  interface It<T> {
    boolean hasNext();

    String next();

    @Nullable T resolve();
  }

  /** The objects the references resolve to, leaving out those that resolve to none. */
  default @NotNull com.intellij.util.containers.JBIterable<T> resolveObjects() {
    // A copy made now, in reference order; it can be shorter than size().
    java.util.List<T> objects = new java.util.ArrayList<>();
    for (It<T> it = iterate(); it.hasNext(); ) {
      // next() must come before resolve() on each step, though its name is not needed here.
      it.next();
      T object = it.resolve();
      if (object != null) objects.add(object);
    }
    return com.intellij.util.containers.JBIterable.from(objects);
  }
}
