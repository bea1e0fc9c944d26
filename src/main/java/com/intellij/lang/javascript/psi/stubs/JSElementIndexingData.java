package com.intellij.lang.javascript.psi.stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the indexes keep of an element beyond its stub: the implicit elements it provides.
 */
public final class JSElementIndexingData {
  private final @Nullable List<JSImplicitElement> myImplicitElements;

  public JSElementIndexingData(@Nullable Collection<? extends JSImplicitElement> implicitElements) {
    // None and empty are both stored as null, so getImplicitElements never gives an empty
    // collection. List.copyOf copies the elements and throws on a null one.
    myImplicitElements = implicitElements == null || implicitElements.isEmpty() ? null : List.copyOf(implicitElements);
  }

  /**
   * The implicit elements in the order they were added; null when there are none.
   */
  public @Nullable Collection<JSImplicitElement> getImplicitElements() {
    return myImplicitElements;
  }

  public @NotNull List<JSImplicitElement> findElementsByQualifiedName(@NotNull String qName) {
    // Always a fresh list, empty when no element has that qualified name.
    List<JSImplicitElement> result = new ArrayList<>();
    if (myImplicitElements == null) return result;
    for (JSImplicitElement element : myImplicitElements) {
      if (qName.equals(element.getQualifiedName())) result.add(element);
    }
    return result;
  }
}
