package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the comments that document declarations.
 */
public final class JSDocumentationUtils {
  private JSDocumentationUtils() {
  }

  /**
   * The comment that documents an implicit element: its provider when that is a comment, else the comment just
   * before the provider (only white space between).
   */
  @Nullable
  public static PsiElement findCommentForImplicitElement(@NotNull PsiElement provider) {
    if (provider instanceof PsiComment) return provider;
    PsiElement previous = provider.getPrevSibling();
    while (previous instanceof PsiWhiteSpace) previous = previous.getPrevSibling();
    return previous instanceof PsiComment ? previous : null;
  }

  /**
   * The doc comment of an implicit element's own: the comment found for it when that is a JSDoc comment.
   */
  @Nullable
  public static JSDocComment findOwnDocCommentForImplicitElement(@NotNull PsiElement provider) {
    return findCommentForImplicitElement(provider) instanceof JSDocComment docComment ? docComment : null;
  }

  /**
   * The type an inline doc comment casts the expression to: /** @type {T} *\/ (expr). No inline comment types are
   * read here, so null.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSType findTypeFromInlineComment(@NotNull com.intellij.lang.javascript.psi.JSExpression expression) {
    return null;
  }

  /**
   * The type of this a function's doc comment declares (@this {T}); no doc comment tags are read here, so null.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSType findContextType(@Nullable PsiElement scope) {
    return null;
  }
}
