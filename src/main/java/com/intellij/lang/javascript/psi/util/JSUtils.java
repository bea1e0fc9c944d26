package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers over JavaScript PSI.
 */
public final class JSUtils {
  private JSUtils() {
  }

  /**
   * The JavaScript code of the file's first script tag (the first embedded JavaScript content in the file's tree);
   * null when there is none.
   */
  public static @Nullable com.intellij.lang.javascript.psi.JSEmbeddedContent findScriptTagContent(@org.jetbrains.annotations.NotNull com.intellij.psi.xml.XmlFile file) {
    // The first in depth-first order through the whole tree.
    return com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.lang.javascript.psi.JSEmbeddedContent.class);
  }

  /**
   * Whether the element is a member of a class: declared directly in it.
   */
  public static boolean isMember(@Nullable PsiElement element) {
    // Only a direct child of the class counts; an element nested deeper, such as a local variable,
    // does not.
    return element != null && element.getParent() instanceof JSClass;
  }

  /**
   * The class the element is a member of; null when it is not a member.
   */
  @Nullable
  public static JSClass getMemberContainingClass(@Nullable PsiElement element) {
    return isMember(element) ? (JSClass)element.getParent() : null;
  }

  /**
   * The reference a call chain starts with: $ of $("a").b().c.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSReferenceExpression findRefExprThatStartCallChaining(@Nullable com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    // The expression is the starting result, so an unqualified reference is its own start.
    com.intellij.lang.javascript.psi.JSReferenceExpression result = expression;
    com.intellij.lang.javascript.psi.JSExpression current = expression == null ? null : expression.getQualifier();
    while (current != null) {
      // A call is passed through to the expression it calls without changing the result. For c in
      // $("a").b().c the climb goes b, then $, and gives $.
      if (current instanceof com.intellij.lang.javascript.psi.JSCallExpression call) {
        current = call.getMethodExpression();
      }
      else if (current instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference) {
        result = reference;
        current = reference.getQualifier();
      }
      else {
        // Any other qualifier, such as an indexed access, ends the climb, and the last reference
        // met is kept.
        break;
      }
    }
    return result;
  }

  /**
   * A private class member: #name.
   */
  public static boolean isPrivateSharpItem(@Nullable PsiElement element) {
    // PsiNamedElement is tested first, and its name is used when it is one.
    String name = element instanceof com.intellij.psi.PsiNamedElement named ? named.getName()
                  : element instanceof com.intellij.lang.javascript.psi.JSElement jsElement ? jsElement.getName() : null;
    return name != null && name.startsWith("#");
  }
}
