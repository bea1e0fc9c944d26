/*
 * Decides whether the automatic completion popup should be suppressed while typing JavaScript or
 * TypeScript. shouldSkipAutopopup checks in order: comments and literals, the token before a dot,
 * parameter lists and error elements, property names, and finally HTML text. It returns YES as
 * soon as one check calls for suppression. Otherwise it returns UNSURE, which leaves the choice to
 * other completion confidences.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionConfidence;
import com.intellij.codeInsight.completion.HtmlTextCompletionConfidence;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocParamReference;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSAutoCompletionPopupPolicy extends CompletionConfidence {
  @NotNull
  @Override
  public ThreeState shouldSkipAutopopup(@NotNull PsiElement contextElement, @NotNull PsiFile psiFile, int offset) {
    // Finds the nearest enclosing expression or comment, including the caret element itself. For a
    // string that is the literal; for comment text it is the comment.
    PsiElement commentOrLiteral = PsiTreeUtil.getNonStrictParentOfType(contextElement, JSExpression.class, PsiComment.class);
    if (commentOrLiteral instanceof JSLiteralExpression) {
      if (shouldSkipAutopopupInLiteral((JSLiteralExpression)commentOrLiteral)) return ThreeState.YES;
    }
    else if (commentOrLiteral instanceof PsiComment) {
      // Do not show anything in comments, except if user types `@`.
      if (contextElement.getNode().getElementType() != JSDocTokenTypes.DOC_TAG_NAME) {
        // Inside a comment the popup is kept only for a doc tag name, for a tag whose reference is
        // a parameter reference, and for a tag value. Any other comment text suppresses it.
        PsiElement parent = contextElement.getParent();
        if (!(parent instanceof JSDocTag && ((JSDocTag)parent).getReference() instanceof JSDocParamReference) &&
            !(parent instanceof JSDocTagValue)) {
          return ThreeState.YES;
        }
      }
    }

    PsiElement prevContextElement = contextElement;
    ASTNode node = prevContextElement.getNode();

    if (node != null) {
      IElementType nodeType = node.getElementType();
      if (nodeType == JSTokenTypes.DOT ||
          nodeType == JSTokenTypes.DOT_DOT ||
          nodeType == JSTokenTypes.DOT_DOT_DOT) {
        // After a dot or spread token, the checks below look at the leaf before it, which prevLeaf
        // may return as null.
        prevContextElement = PsiTreeUtil.prevLeaf(prevContextElement);
      }
    }

    // Inside a parameter list the user is naming a new parameter, and an error element has nothing
    // to complete, so both suppress the popup.
    if ((prevContextElement != null && prevContextElement.getParent() instanceof JSParameterList) ||
         prevContextElement instanceof PsiErrorElement) {

      return ThreeState.YES;
    }
    PsiElement parent = contextElement.getParent();
    final boolean isIdentifier = node!=null && JSKeywordSets.IDENTIFIER_NAMES.contains(node.getElementType());
    // Property names are checked for suppression in three cases: a non-identifier token in a
    // property, any plain or shorthand property outside ES6 or TypeScript, or a TypeScript
    // property signature. For example `{fo|}` in ES5 is checked, but a shorthand `{foo|}` in ES6
    // is not.
    if (parent instanceof JSProperty && !isIdentifier ||
        (parent instanceof JSProperty || isShorthandedProperty(parent)) && !isES6OrTypeScript(contextElement) ||
        parent instanceof TypeScriptPropertySignature) {
      final JSClass classOfContext = JSResolveUtil.getClassOfContext(parent);

      // Members of an interface, and members of an object type, are left UNSURE instead of being
      // suppressed.
      if (classOfContext != null && classOfContext.isInterface()) {
        return ThreeState.UNSURE;
      }

      if (parent.getParent() instanceof TypeScriptObjectType) {
        // type member
        return ThreeState.UNSURE;
      }

      // Any other property name is suppressed unless JSCompletionUtil reports the parent as an
      // unparsed generic tail.
      if (!JSCompletionUtil.isUnparsedGenericTail(parent)) {
        return ThreeState.YES;
      }
    }

    // As a last step, the platform's HTML text rules can still suppress the popup.
    if (HtmlTextCompletionConfidence.shouldSkipAutopopupInHtml(contextElement, offset)) {
      return ThreeState.YES;
    }

    return ThreeState.UNSURE;
  }

  /**
   * True only when the element's dialect is known and is TypeScript or ECMAScript 6.
   */
  private static boolean isES6OrTypeScript(@NotNull PsiElement element) {
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(element);
    return holder != null && (holder.isTypeScript || holder.isECMA6);
  }

  private static boolean isShorthandedProperty(@Nullable final PsiElement parent) {
    // Matches the name inside a shorthand property such as `{foo}`, where the reference expression
    // is a direct child of the ES6 property.
    return parent instanceof JSReferenceExpression
           && parent.getParent() instanceof ES6Property
           && ((ES6Property)parent.getParent()).isShorthanded();
  }

  private static boolean shouldSkipAutopopupInLiteral(@NotNull JSLiteralExpression literal) {
    // XML literals never suppress the popup, while unquoted literals always do.
    if (literal instanceof JSXmlLiteralExpression) {
      return false;
    }
    if (!literal.isQuotedLiteral()) {
      return true;
    }
    PsiElement parent = literal.getParent();
    if (parent instanceof JSVariable) {
      // A quoted string suppresses the popup when it is the initializer of a variable with no type
      // element, as in `var s = "a|"`. With a declared type, as in `let s: Mode = "|"`, the popup
      // is allowed.
      return ((JSVariable)parent).getInitializer() == literal && ((JSVariable)parent).getTypeElement() == null;
    } else if (parent instanceof JSBinaryExpression && ((JSBinaryExpression)parent).getOperationSign() == JSTokenTypes.PLUS) {
      // A string used as an operand of `+`, as in `"a" + "b|"`, also suppresses the popup.
      return true;
    }
    return false;
  }
}
