package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element of one model and the element of another model that stands for the same object: a source without a target
 * is gone, a target without a source is new, a source and a target differ in what changed (a name, too).
 */
public final class ElementDelta<E extends BasicElement> {
  private final E mySource;
  private final E myTarget;

  private ElementDelta(@Nullable E source, @Nullable E target) {
    // A delta with neither side would stand for nothing; a source alone means removed, and a
    // target alone means added.
    if (source == null && target == null) throw new IllegalArgumentException("a delta needs a source or a target");
    mySource = source;
    myTarget = target;
  }

  public static <E extends BasicElement> @NotNull ElementDelta<E> create(@Nullable E source, @Nullable E target) {
    return new ElementDelta<>(source, target);
  }

  public @Nullable E getSource() {
    return mySource;
  }

  public @Nullable E getTarget() {
    return myTarget;
  }

  @Override
  public String toString() {
    // A missing side shows as "-", so "t1 -> -" is a removal.
    return (mySource == null ? "-" : mySource.getName()) + " -> " + (myTarget == null ? "-" : myTarget.getName());
  }
}
