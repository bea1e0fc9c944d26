package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;

/** One element as it is (the source) and as it should become (the target). */
public class ElementAlteration<E extends BasicElement> {
  private final E mySource;
  private final E myTarget;

  /**
   * Unlike ElementDelta, both sides are required: it pairs an element with its changed form, never
   * an addition or a removal.
   */
  public ElementAlteration(@NotNull E source, @NotNull E target) {
    mySource = source;
    myTarget = target;
  }

  public @NotNull E getSourceElement() { return mySource; }

  public @NotNull E getTargetElement() { return myTarget; }
}
