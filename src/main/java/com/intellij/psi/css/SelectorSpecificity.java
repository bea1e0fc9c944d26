package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * Specificity of a CSS selector: the counts of id selectors, of class/attribute/pseudo-class
 * selectors and of type/pseudo-element selectors, compared in that order.
 */
public final class SelectorSpecificity implements Comparable<SelectorSpecificity> {
  /** Above any selector: what a declaration outside a rule (a style attribute) has. */
  public static final SelectorSpecificity UNLIMITED = new SelectorSpecificity(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

  private final int myIds;
  private final int myClasses;
  private final int myElements;

  public SelectorSpecificity(int ids, int classes, int elements) {
    myIds = ids;
    myClasses = classes;
    myElements = elements;
  }

  @Override
  public int compareTo(@NotNull SelectorSpecificity other) {
    // Ids decide first, so (1, 0, 0) outranks (0, 10, 10).
    if (myIds != other.myIds) return Integer.compare(myIds, other.myIds);
    if (myClasses != other.myClasses) return Integer.compare(myClasses, other.myClasses);
    return Integer.compare(myElements, other.myElements);
  }

  @NotNull
  public String getPresentableText() {
    // Reads as "(1, 2, 0)": ids, classes, elements.
    return "(" + myIds + ", " + myClasses + ", " + myElements + ")";
  }

  @Override
  public boolean equals(Object o) {
    // Equal exactly when all three counts are equal, in agreement with compareTo.
    return o instanceof SelectorSpecificity && compareTo((SelectorSpecificity)o) == 0;
  }

  @Override
  public int hashCode() {
    // Equal counts give equal hashes. For UNLIMITED the int arithmetic wraps around, which still
    // gives a stable hash.
    return (myIds * 31 + myClasses) * 31 + myElements;
  }

  @Override
  public String toString() {
    return getPresentableText();
  }
}
