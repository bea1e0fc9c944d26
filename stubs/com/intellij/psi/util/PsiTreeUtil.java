// Stand-in for the IDE platform's PsiTreeUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (strict) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    while (element != null && !aClass.isInstance(element)) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return aClass.cast(element);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    return getParentOfType(element, true, classes);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    if (element == null) return null;
    if (strict) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    while (element != null && !instanceOf(element, classes)) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    @SuppressWarnings("unchecked") T result = (T)element;
    return result;
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    if (element == null) return null;
    if (strict) element = element.getParent();
    while (element != null && !aClass.isInstance(element)) {
      if (instanceOf(element, stopAt) || element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return aClass.cast(element);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
    return getParentOfType(element, false, classes);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<? extends T>... classes) {
    return getContextOfType(element, true, classes);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getContextOfType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    if (element == null) return null;
    if (strict) element = element.getContext();
    while (element != null && !instanceOf(element, classes)) element = element.getContext();
    @SuppressWarnings("unchecked") T result = (T)element;
    return result;
  }

  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass, boolean strict) {
    return getContextOfType(element, strict, aClass);
  }

  public static PsiElement findFirstParent(PsiElement element, Condition<? super PsiElement> condition) {
    return findFirstParent(element, false, condition);
  }

  public static PsiElement findFirstParent(PsiElement element, boolean strict, Condition<? super PsiElement> condition) {
    if (strict && element != null) element = element.getParent();
    while (element != null) {
      if (condition.value(element)) return element;
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return null;
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    if (ancestor == null || element == null) return false;
    PsiElement current = strict ? element.getParent() : element;
    while (current != null) {
      if (current == ancestor) return true;
      if (current instanceof PsiFile) return false;
      current = current.getParent();
    }
    return false;
  }

  public static boolean isContextAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    if (ancestor == null || element == null) return false;
    PsiElement current = strict ? element.getContext() : element;
    while (current != null) {
      if (current == ancestor) return true;
      current = current.getContext();
    }
    return false;
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    List<T> list = getChildrenOfTypeAsList(element, aClass);
    if (list.isEmpty()) return null;
    @SuppressWarnings("unchecked") T[] array = (T[])Array.newInstance(aClass, list.size());
    return list.toArray(array);
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    return findChildOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (!strict && aClass.isInstance(element)) return aClass.cast(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      T found = findChildOfType(child, aClass, false);
      if (found != null) return found;
    }
    return null;
  }

  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) {
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, aClass, result);
    }
    return result;
  }

  private static <T extends PsiElement> void collect(PsiElement element, Class<T> aClass, List<T> result) {
    if (aClass.isInstance(element)) result.add(aClass.cast(element));
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, aClass, result);
  }

  public static <T extends PsiElement> T getNextSiblingOfType(PsiElement sibling, Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement next = sibling.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (aClass.isInstance(next)) return aClass.cast(next);
    }
    return null;
  }

  public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement sibling, Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement prev = sibling.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (aClass.isInstance(prev)) return aClass.cast(prev);
    }
    return null;
  }

  private static boolean instanceOf(Object object, Class<?>... classes) {
    if (classes != null) {
      for (Class<?> c : classes) if (c.isInstance(object)) return true;
    }
    return false;
  }
}
