// Stand-in for the IDE platform's ModelMergerUtil: only what this project calls.
package com.intellij.util.xml;

import java.util.ArrayList;
import java.util.List;

public final class ModelMergerUtil {
  private ModelMergerUtil() {
  }

  public static <T> List<T> getImplementations(T element) {
    return getFilteredImplementations(element);
  }

  /** The implementations a merged object stands for, else the object itself. */
  public static <T> List<T> getFilteredImplementations(T element) {
    if (element instanceof MergedObject<?> merged) {
      @SuppressWarnings("unchecked") List<T> implementations = new ArrayList<>((List<T>)merged.getImplementations());
      return implementations;
    }
    List<T> result = new ArrayList<>();
    if (element != null) result.add(element);
    return result;
  }

  /** The first of the implementations the object stands for that is of the class; null when none is. */
  public static <T, V> V getImplementation(T element, Class<V> implementationClass) {
    for (T implementation : getImplementations(element)) {
      if (implementationClass.isInstance(implementation)) return implementationClass.cast(implementation);
    }
    return null;
  }
}
