package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The result of matching a value against a descriptor: whether it matched, the elements the descriptor itself took,
 * and the results of its children in order.
 */
public class CssValueMatchData {
  @NotNull private final CssValueDescriptor myDescriptor;
  private final boolean myMatched;
  @NotNull private final List<CssValueMatchData> myChildren;
  /**
   * Filled during matching, while the children list stays as the constructor was given it.
   */
  @NotNull private final List<PsiElement> myMatchedElements = new ArrayList<>();

  public CssValueMatchData(@NotNull CssValueDescriptor descriptor, boolean matched) {
    // The immutable empty list means no children can be added later.
    this(descriptor, matched, Collections.emptyList());
  }

  public CssValueMatchData(@NotNull CssValueDescriptor descriptor, boolean matched, @NotNull List<CssValueMatchData> children) {
    myDescriptor = descriptor;
    myMatched = matched;
    // The list is kept as passed, not copied.
    myChildren = children;
  }

  @NotNull
  public static CssValueMatchData fail(@NotNull CssValueDescriptor descriptor) {
    return new CssValueMatchData(descriptor, false);
  }

  @NotNull
  public static CssValueMatchData fail(@NotNull CssValueDescriptor descriptor, @NotNull List<CssValueMatchData> children) {
    return new CssValueMatchData(descriptor, false, children);
  }

  @NotNull
  public static CssValueMatchData success(@NotNull CssValueDescriptor descriptor) {
    return new CssValueMatchData(descriptor, true);
  }

  @NotNull
  public static CssValueMatchData success(@NotNull CssValueDescriptor descriptor, @NotNull List<CssValueMatchData> children) {
    return new CssValueMatchData(descriptor, true, children);
  }

  @NotNull
  public CssValueDescriptor getDescriptor() {
    return myDescriptor;
  }

  public boolean isMatched() {
    return myMatched;
  }

  @NotNull
  public List<CssValueMatchData> getChildren() {
    return myChildren;
  }

  public void addMatchedElement(@NotNull PsiElement element) {
    myMatchedElements.add(element);
  }

  /** The descriptor of the deepest result that took the element, or null if no result took it. */
  @Nullable
  public CssValueDescriptor findDeepestDescriptorForElement(@NotNull PsiElement element) {
    // Children are searched first and in order, so a child that took the element wins over this
    // result. Null children are skipped.
    for (CssValueMatchData child : myChildren) {
      CssValueDescriptor descriptor = child == null ? null : child.findDeepestDescriptorForElement(element);
      if (descriptor != null) return descriptor;
    }
    // Reached only when no child took the element.
    return myMatchedElements.contains(element) ? myDescriptor : null;
  }

  /** The deepest failed result along the failed children, or null if this result matched. */
  @Nullable
  public CssValueMatchData findDeepestNotMatchedData() {
    // Matched children return null, so the search follows the first failed child.
    if (myMatched) return null;
    for (CssValueMatchData child : myChildren) {
      CssValueMatchData deepest = child == null ? null : child.findDeepestNotMatchedData();
      if (deepest != null) return deepest;
    }
    // A failed result without a failed child is itself the deepest.
    return this;
  }

  /** The last element this result or, failing that, the last of its children took; null if none took any. */
  @Nullable
  public PsiElement getLastMatchedElement() {
    // This result's own elements come first. Its last one is returned without looking at the
    // children.
    if (!myMatchedElements.isEmpty()) {
      return myMatchedElements.get(myMatchedElements.size() - 1);
    }
    // Otherwise the children are tried from last to first, skipping nulls and those that took
    // nothing.
    for (int i = myChildren.size() - 1; i >= 0; i--) {
      CssValueMatchData child = myChildren.get(i);
      PsiElement element = child == null ? null : child.getLastMatchedElement();
      if (element != null) {
        return element;
      }
    }
    return null;
  }
}
