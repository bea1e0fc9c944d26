package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resolve result of JavaScript: the element, and the ES6 import part it was reached through, if any.
 */
public class JSResolveResult extends PsiElementResolveResult {
  /**
   * Null when the element was reached directly, not through an import or export.
   */
  @Nullable private final ES6ImportExportDeclarationPart myES6Import;

  public JSResolveResult(@NotNull PsiElement element) {
    this(element, null);
  }

  public JSResolveResult(@NotNull PsiElement element, @Nullable ES6ImportExportDeclarationPart es6Import) {
    super(element);
    myES6Import = es6Import;
  }

  @Nullable
  public ES6ImportExportDeclarationPart getES6Import() {
    return myES6Import;
  }

  /**
   * The elements of the results that have one, in order.
   */
  @NotNull
  public static java.util.List<PsiElement> toElements(com.intellij.psi.ResolveResult @NotNull [] results) {
    java.util.List<PsiElement> elements = new java.util.ArrayList<>();
    for (com.intellij.psi.ResolveResult result : results) {
      PsiElement element = result.getElement();
      // Results whose element is null are dropped, so the list may be shorter than the array.
      if (element != null) elements.add(element);
    }
    return elements;
  }

  /**
   * More candidates than this make a resolve result too vague to navigate by.
   */
  public static final int TOO_MANY_CANDIDATES = 20;

  /**
   * Whether local resolve found so many candidates that it tells nothing.
   */
  public static boolean isTooManyCandidatesResult(com.intellij.psi.ResolveResult @NotNull [] results) {
    // Strictly more than the limit: 20 results still count as usable, 21 do not.
    return results.length > TOO_MANY_CANDIDATES;
  }
}
