// Stand-in for the IDE platform's PsiTreeUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Walks the PSI tree for callers: up through parents or contexts, sideways along siblings, down
 * through children, and across leaves, picking elements by class or by a condition. The
 * getParentOfType variants, findFirstParent and isAncestor stop at the first PsiFile they meet,
 * while the context walks without a stop list may climb past one. Downward searches go depth
 * first, first child first, and give the first match or all matches in that order.
 */
public class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  @SafeVarargs
  private static boolean instanceOf(Object o, Class<?>... classes) {
    for (Class<?> c : classes) if (c.isInstance(o)) return true;
    return false;
  }

  /** Gives the element and then its descendants, depth first, to the processor until it returns false. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static boolean processElements(@Nullable PsiElement element, @NotNull com.intellij.psi.search.PsiElementProcessor processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child : element.getChildren()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  /**
   * Unlike the platform's method, which climbs the stub tree when the element has a stub, this
   * stub always walks the PSI parents through getParentOfType.
   */
  public static <T extends PsiElement> @Nullable T getStubOrPsiParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass);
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

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      if (instanceOf(e, classes)) {
        @SuppressWarnings("unchecked") T t = (T)e;
        return t;
      }
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, boolean strict, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    return instanceOf(element, classes) && !strict ? (T)element : getParentOfType(element, classes);
  }

  public static <T extends PsiElement> @Nullable T getContextOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    PsiElement e = strict ? element.getContext() : element;
    while (e != null && !aClass.isInstance(e)) {
      e = e.getContext();
    }
    return aClass.cast(e);
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getContextOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                                    @NotNull Class<? extends PsiElement>... stopAt) {
    for (PsiElement e = strict && element != null ? element.getContext() : element; e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile || instanceOf(e, stopAt)) return null;
    }
    return null;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getContextOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    for (PsiElement e = element.getContext(); e != null; e = e.getContext()) {
      if (instanceOf(e, classes)) {
        @SuppressWarnings("unchecked") T t = (T)e;
        return t;
      }
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getTopmostParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    T answer = getParentOfType(element, aClass);
    while (answer != null) {
      T next = getParentOfType(answer, aClass);
      if (next == null) break;
      answer = next;
    }
    return answer;
  }

  public static @Nullable PsiElement findFirstParent(@Nullable PsiElement element, Condition<? super PsiElement> condition) {
    return findFirstParent(element, false, condition);
  }

  public static @Nullable PsiElement findFirstParent(@Nullable PsiElement element, boolean strict, Condition<? super PsiElement> condition) {
    PsiElement e = strict && element != null ? element.getParent() : element;
    while (e != null) {
      if (condition.value(e)) return e;
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return null;
  }

  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
      if (e instanceof PsiFile) return false;
    }
    return false;
  }

  public static boolean isContextAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement e = strict ? element.getContext() : element; e != null; e = e.getContext()) {
      if (e == ancestor) return true;
      if (e instanceof PsiFile) return false;
    }
    return false;
  }

  public static <T extends PsiElement> @Nullable T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (aClass.isInstance(c)) return aClass.cast(c);
    }
    return null;
  }

  public static <T extends PsiElement> @NotNull List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (aClass.isInstance(c)) result.add(aClass.cast(c));
    }
    return result;
  }

  public static <T extends PsiElement> T @Nullable [] getChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    List<T> list = getChildrenOfTypeAsList(element, aClass);
    if (list.isEmpty()) return null;
    @SuppressWarnings("unchecked") T[] array = (T[])java.lang.reflect.Array.newInstance(aClass, list.size());
    return list.toArray(array);
  }

  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return findChildOfType(element, aClass, true);
  }

  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (!strict && aClass.isInstance(element)) return aClass.cast(element);
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      T found = findChildOfType(c, aClass, false);
      if (found != null) return found;
    }
    return null;
  }

  /**
   * Unlike the platform's method, which lists stub children when the element has a stub, this stub
   * always scans the direct PSI children.
   */
  public static <T extends PsiElement> @NotNull java.util.List<T> getStubChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (PsiElement c = element == null ? null : element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (aClass.isInstance(c)) result.add(aClass.cast(c));
    }
    return result;
  }

  public static boolean hasErrorElements(@NotNull PsiElement element) {
    return findChildOfType(element, PsiErrorElement.class, false) != null;
  }

  public static <T extends PsiElement> @Nullable T getNextSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement e = sibling.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getPrevSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement e = sibling.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static @Nullable PsiElement findSiblingForward(@NotNull PsiElement element, @NotNull com.intellij.psi.tree.IElementType type,
                                                        @Nullable com.intellij.util.Consumer<? super PsiElement> consumer) {
    return findSiblingForward(element, type, true, consumer);
  }

  public static @Nullable PsiElement findSiblingForward(@NotNull PsiElement element, @NotNull com.intellij.psi.tree.IElementType type,
                                                        boolean strict, @Nullable com.intellij.util.Consumer<? super PsiElement> consumer) {
    for (PsiElement e = strict ? element.getNextSibling() : element; e != null; e = e.getNextSibling()) {
      if (PsiUtilCore.getElementType(e) == type) return e;
      if (consumer != null) consumer.consume(e);
    }
    return null;
  }

  @SafeVarargs
  public static @Nullable PsiElement skipSiblingsForward(@Nullable PsiElement element, @NotNull Class<? extends PsiElement>... classes) {
    if (element == null) return null;
    for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (!instanceOf(e, classes)) return e;
    }
    return null;
  }

  @SafeVarargs
  public static @Nullable PsiElement skipSiblingsBackward(@Nullable PsiElement element, @NotNull Class<? extends PsiElement>... classes) {
    if (element == null) return null;
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (!instanceOf(e, classes)) return e;
    }
    return null;
  }

  public static @Nullable PsiElement skipWhitespacesForward(@Nullable PsiElement element) {
    return skipSiblingsForward(element, PsiWhiteSpace.class);
  }

  public static @Nullable PsiElement skipWhitespacesBackward(@Nullable PsiElement element) {
    return skipSiblingsBackward(element, PsiWhiteSpace.class);
  }

  public static @Nullable PsiElement skipWhitespacesAndCommentsForward(@Nullable PsiElement element) {
    return skipSiblingsForward(element, PsiWhiteSpace.class, PsiComment.class);
  }

  public static @Nullable PsiElement skipWhitespacesAndCommentsBackward(@Nullable PsiElement element) {
    return skipSiblingsBackward(element, PsiWhiteSpace.class, PsiComment.class);
  }

  public static @Nullable PsiElement getDeepestFirst(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  public static @Nullable PsiElement getDeepestLast(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e != null && e.getPrevSibling() == null) {
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return e == null ? null : getDeepestLast(e.getPrevSibling());
  }

  public static @Nullable PsiElement nextLeaf(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e != null && e.getNextSibling() == null) {
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return e == null ? null : getDeepestFirst(e.getNextSibling());
  }

  private static boolean visible(PsiElement leaf) {
    return !(leaf instanceof PsiWhiteSpace) && !(leaf instanceof PsiComment) && !(leaf instanceof PsiErrorElement) && leaf.getTextLength() > 0;
  }

  public static @Nullable PsiElement prevVisibleLeaf(@NotNull PsiElement element) {
    PsiElement e = prevLeaf(element);
    while (e != null && !visible(e)) e = prevLeaf(e);
    return e;
  }

  public static @Nullable PsiElement nextVisibleLeaf(@NotNull PsiElement element) {
    PsiElement e = nextLeaf(element);
    while (e != null && !visible(e)) e = nextLeaf(e);
    return e;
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
  public static <T extends PsiElement> T getContextOfType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    if (element == null) return null;
    if (strict) element = element.getContext();
    while (element != null && !instanceOf(element, classes)) element = element.getContext();
    @SuppressWarnings("unchecked") T result = (T)element;
    return result;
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

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
    PsiElement prev = prevLeaf(element);
    while (skipEmptyElements && prev != null && prev.getTextRange().getLength() == 0) {
      prev = prevLeaf(prev);
    }
    return prev;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T findChildOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(child)) return (T)child;
      }
      T found = findChildOfAnyType(child, classes);
      if (found != null) return found;
    }
    return null;
  }
}
