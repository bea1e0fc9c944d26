/*
 * Decides whether one class inherits from another by following extends lists through resolved
 * references, with a visited set that keeps cyclic hierarchies from looping.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.psi.ResolveResult;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions about which class extends which.
 */
public final class JSInheritanceUtil {
  private JSInheritanceUtil() {
  }

  /**
   * Whether parent is a class the given class extends, directly or through others; unless strict, a class counts as
   * its own parent.
   */
  public static boolean isParentClass(@NotNull JSClass aClass, @Nullable JSClass parent, boolean strict) {
    if (parent == null) return false;
    // In strict mode a class reaches itself only through a cycle in its own extends chain.
    if (!strict && aClass.isEquivalentTo(parent)) return true;
    return extendsClass(aClass, parent, new HashSet<>());
  }

  private static boolean extendsClass(@NotNull JSClass aClass, @NotNull JSClass parent, @NotNull Set<JSClass> visited) {
    // The visited set is shared by the whole search, so a class seen before, through a cycle or a
    // diamond, returns false instead of recursing forever.
    if (!visited.add(aClass)) return false;
    JSReferenceList extendsList = aClass.getExtendsList();
    if (extendsList == null) return false;
    for (JSExpression superExpression : extendsList.getExpressions()) {
      if (!(superExpression instanceof JSReferenceExpression reference)) continue;
      // Every resolve target counts, so an ambiguous super name succeeds if any target leads to
      // parent; non-reference expressions and non-class targets are skipped.
      for (ResolveResult result : reference.multiResolve(false)) {
        if (result.getElement() instanceof JSClass superClass &&
            (superClass.isEquivalentTo(parent) || extendsClass(superClass, parent, visited))) {
          return true;
        }
      }
    }
    return false;
  }
}
