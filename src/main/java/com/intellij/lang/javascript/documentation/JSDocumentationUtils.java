package com.intellij.lang.javascript.documentation;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.util.PsiTreeUtil;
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

  /**
   * The type a JSDoc comment writes for the element: the {type} of @type for a variable, of the @param naming a
   * parameter in its function's comment, of @returns (or @return) for a function; null when none is written. The
   * comment of a declaration is the one before it, or before the var statement it is the value or variable of.
   */
  @Nullable
  public static JSType findDocType(@NotNull PsiElement element) {
    boolean parameter = element instanceof JSParameter;
    JSDocComment comment = null;
    // The walk starts at the element, or for a parameter at its function. It climbs while the
    // parent is a variable or var statement and stops at the first owner with a doc comment. For
    // var x = value, it tries the value, then x, then the var statement.
    for (PsiElement owner = parameter ? PsiTreeUtil.getParentOfType(element, JSFunction.class) : element; owner != null && comment == null;
         owner = owner.getParent() instanceof JSVariable || owner.getParent() instanceof JSVarStatement ? owner.getParent() : null) {
      comment = JSStubBasedPsiTreeUtil.findOwnDocComment(owner);
    }
    for (JSDocTag tag : comment == null ? java.util.List.<JSDocTag>of() : PsiTreeUtil.getChildrenOfTypeAsList(comment, JSDocTag.class)) {
      // The tag's first child is its name with the @, such as @param. That is why the names below
      // are compared with the @.
      String name = tag.getNode().getFirstChildNode().getText();
      JSDocTagValue value = PsiTreeUtil.getChildOfType(tag, JSDocTagValue.class);
      // A parameter is matched when the tag's value names it: in @param {string} s, the value is
      // s. @param, @arg and @argument are alike because matches needs the whole name to fit. A
      // function takes @returns or @return, and anything else takes @type.
      boolean documents = parameter ? name.matches("@(param|arg|argument)") && value != null &&
                                      value.getText().equals(((JSParameter)element).getName())
                                    : name.equals(element instanceof JSFunction ? "@returns" : "@type") || element instanceof JSFunction && name.equals("@return");
      ASTNode type = tag.getNode().findChildByType(JSDocTokenTypes.DOC_TAG_TYPE);
      // The first tag that both documents the element and has a {type} wins. A documenting tag
      // without a type is passed over, not taken as the end.
      if (documents && type != null) return JSTypeParser.createType(element.getProject(), type.getText(), JSTypeSourceFactory.createTypeSource(element, true));
    }
    return null;
  }
}
