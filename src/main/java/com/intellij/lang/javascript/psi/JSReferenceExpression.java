package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

/**
 * A name, with its qualifier when it has one: a, a.b.
 */
public interface JSReferenceExpression extends JSExpression, JSReferenceItem {
  /**
   * What the reference resolves to: all variants of a poly-variant reference, else its one target, if any.
   */
  default ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    PsiReference reference = getReference();
    // Poly-variant references answer directly, possibly with several results.
    if (reference instanceof PsiPolyVariantReference polyVariant) return polyVariant.multiResolve(incompleteCode);
    PsiElement target = reference == null ? null : reference.resolve();
    // A single target becomes a one-element array; nothing resolved gives the shared empty array.
    return target == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[]{new PsiElementResolveResult(target)};
  }

  /**
   * The expression before the dot (a in a.b): the first child when it is an expression; null for an unqualified
   * name, whose first child is its identifier.
   */
  @org.jetbrains.annotations.Nullable
  default JSExpression getQualifier() {
    return getFirstChild() instanceof JSExpression qualifier ? qualifier : null;
  }

  /**
   * The name referred to (b in a.b): the text of the last child, which is the name token; the whole text when the
   * reference has no children.
   */
  @org.jetbrains.annotations.Nullable
  default String getReferenceName() {
    com.intellij.psi.PsiElement last = getLastChild();
    return last != null ? last.getText() : getText();
  }

  /**
   * The element the reference resolves to when that is only one; null otherwise.
   */
  @org.jetbrains.annotations.Nullable
  default com.intellij.psi.PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    // Both an ambiguous and an unresolved reference give null; incomplete-code variants are not
    // asked for.
    return results.length == 1 ? results[0].getElement() : null;
  }
}
