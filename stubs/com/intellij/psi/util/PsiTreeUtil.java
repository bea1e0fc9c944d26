// Stand-in for the IDE platform's PsiTreeUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    PsiElement e = strict ? element.getParent() : element;
    while (e != null && !aClass.isInstance(e)) {
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return aClass.cast(e);
  }

  public static @Nullable PsiElement findCommonParent(PsiElement @NotNull ... elements) {
    if (elements.length == 0) return null;
    List<PsiElement> common = parents(elements[0]);
    for (int i = 1; i < elements.length; i++) {
      common.retainAll(parents(elements[i]));
    }
    return common.isEmpty() ? null : common.get(0);
  }

  private static List<PsiElement> parents(PsiElement element) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement e = element; e != null; e = e.getParent()) result.add(e);
    return result;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getNonStrictParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) {
          @SuppressWarnings("unchecked") T t = (T)e;
          return t;
        }
      }
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element) {
    PsiElement prev = element.getPrevSibling();
    if (prev == null) {
      PsiElement parent = element.getParent();
      return parent == null || parent instanceof PsiFile ? null : prevLeaf(parent);
    }
    return lastLeaf(prev);
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
    PsiElement prev = prevLeaf(element);
    while (skipEmptyElements && prev != null && prev.getTextRange().getLength() == 0) {
      prev = prevLeaf(prev);
    }
    return prev;
  }

  private static PsiElement lastLeaf(PsiElement element) {
    while (element.getLastChild() != null) element = element.getLastChild();
    return element;
  }

  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfType(child, aClass);
      if (found != null) return found;
    }
    return null;
  }
}
