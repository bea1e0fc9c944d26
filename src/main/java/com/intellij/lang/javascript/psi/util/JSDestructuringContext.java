package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.evaluable.JSDestructuringTypeImpl;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a name bound by destructuring takes its value from: the outer element that has the value (an initializer or
 * a written type), and the path of property names and array positions from it down to the name.
 */
public final class JSDestructuringContext {
  /**
   * Null when the walk found no owner; the path is then empty.
   */
  @Nullable private final JSInitializerOwner myOuterElement;
  @NotNull private final List<JSDestructuringTypeImpl.Step> myPath;

  private JSDestructuringContext(@Nullable JSInitializerOwner outerElement, @NotNull List<JSDestructuringTypeImpl.Step> path) {
    myOuterElement = outerElement;
    myPath = path;
  }

  /**
   * Walks up from the element through the destructuring patterns around it to the first owner the predicate
   * accepts; the element itself counts. No owner is found when the walk leaves the patterns first.
   */
  @NotNull
  public static JSDestructuringContext findDestructuringParents(@NotNull PsiElement element, @NotNull Predicate<? super JSInitializerOwner> predicate) {
    // Steps are collected innermost first and reversed before use, so the path reads from the
    // outer value down to the name.
    List<JSDestructuringTypeImpl.Step> path = new ArrayList<>();
    PsiElement current = element;
    while (current != null) {
      // The test comes before stepping up, so the element itself may be the owner, and the path is
      // then empty.
      if (current instanceof JSInitializerOwner owner && predicate.test(owner)) {
        Collections.reverse(path);
        return new JSDestructuringContext(owner, path);
      }
      PsiElement parent = current.getParent();
      if (parent instanceof JSDestructuringProperty property) {
        String name = getPropertyName(property);
        // A property whose key cannot be read ends the walk with no owner.
        if (name == null) break;
        // An index of -1 marks a property step rather than an array position.
        path.add(new JSDestructuringTypeImpl.Step(name, -1, false));
      }
      else if (parent instanceof JSDestructuringArray) {
        // The position is the number of commas before the element, so holes count: in [, b] the b
        // is at 1. The rest flag is set when the element holds a ... token.
        path.add(new JSDestructuringTypeImpl.Step(null, indexIn(parent, current),
                                                    current.getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.DOT_DOT_DOT) != null));
      }
      else if (!(parent instanceof JSDestructuringObject) && !(parent instanceof JSDestructuringElement) &&
               !(current instanceof JSDestructuringObject) && !(current instanceof JSDestructuringArray)) {
        break;
      }
      current = parent;
    }
    return new JSDestructuringContext(null, Collections.emptyList());
  }

  @Nullable
  public JSInitializerOwner getOuterElement() {
    return myOuterElement;
  }

  /**
   * Whether the owner is the element itself: no pattern lies between them.
   */
  public boolean isEmpty() {
    return myPath.isEmpty();
  }

  /**
   * The type of the name, given the type of the outer value.
   */
  @Nullable
  public JSType applyToOuterType(@Nullable JSType outerType) {
    // An empty path means the name holds the outer value itself, so the outer type is returned
    // unchanged.
    if (outerType == null || myPath.isEmpty()) return outerType;
    return new JSDestructuringTypeImpl(outerType, myPath, outerType.getSource());
  }

  /**
   * The key of a property pattern: the first word of y: z, or the name of a shorthand x.
   */
  @Nullable
  private static String getPropertyName(@NotNull JSDestructuringProperty property) {
    for (PsiElement child = property.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PsiWhiteSpace || child instanceof PsiComment) continue;
      String text = child.getText();
      int colon = text.indexOf(':');
      // Only the first child that is not white space or a comment is read. A child text "y: z"
      // gives "y", and "x" gives "x".
      return (colon >= 0 ? text.substring(0, colon) : text).trim();
    }
    return null;
  }

  private static int indexIn(@NotNull PsiElement array, @NotNull PsiElement element) {
    int index = 0;
    // Counting stops at the element. If the element is not a child of the array, every comma is
    // counted.
    for (PsiElement child = array.getFirstChild(); child != null && child != element; child = child.getNextSibling()) {
      if (child.getNode() != null && child.getNode().getElementType() == com.intellij.lang.javascript.JSTokenTypes.COMMA) index++;
    }
    return index;
  }
}
