package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReferenceItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reading names and simple values from code without resolving.
 */
public final class JSSymbolUtil {
  private JSSymbolUtil() {
  }

  /**
   * Whether the item is exactly the reference names[0].names[1]...: a.b.c for ("a", "b", "c"), nothing more or less.
   */
  public static boolean isAccurateReferenceExpressionName(@Nullable JSReferenceItem item, String @NotNull ... names) {
    // Anything other than a reference matches only an empty name list, and only when the item is
    // null.
    if (!(item instanceof JSReferenceExpression)) return names.length == 0 && item == null;
    JSExpression current = (JSReferenceExpression)item;
    // Goes from the last name to the first: the item is the rightmost part, and each qualifier is
    // the part to its left. For a.b.c, c is checked first.
    for (int i = names.length - 1; i >= 0; i--) {
      if (!(current instanceof JSReferenceExpression reference) || !names[i].equals(reference.getReferenceName())) return false;
      current = reference.getQualifier();
    }
    // A qualifier left over means the chain is longer than the names, so x.a.b.c does not match
    // ("a", "b", "c").
    return current == null;
  }

  /**
   * The name a chain of plain references spells (a.b.c); null when any part is not a plain reference.
   */
  @Nullable
  public static JSQualifiedName getAccurateReferenceName(@NotNull JSReferenceExpression expression) {
    String name = expression.getReferenceName();
    if (name == null) return null;
    JSExpression qualifier = expression.getQualifier();
    if (qualifier == null) return JSQualifiedNameImpl.create(name, null);
    // A qualifier that is a call or any other expression breaks the chain, so a().b gives null.
    if (!(qualifier instanceof JSReferenceExpression qualifierReference)) return null;
    // Recursion depth equals the length of the chain.
    JSQualifiedName parent = getAccurateReferenceName(qualifierReference);
    return parent == null ? null : JSQualifiedNameImpl.create(name, parent);
  }

  /**
   * A literal, or a number literal with a sign: 1, -1, +1, "a".
   */
  public static boolean isLiteralOrLiteralWithSign(@Nullable JSExpression expression) {
    if (expression instanceof JSLiteralExpression) return true;
    if (expression instanceof JSPrefixExpression prefix) {
      IElementType sign = prefix.getOperationSign();
      // Only + and - count, and only before a number: !1, ~1 and -"a" are not literals with a
      // sign.
      return (sign == JSTokenTypes.PLUS || sign == JSTokenTypes.MINUS) && prefix.getExpression() instanceof JSLiteralExpression literal &&
             literal.isNumericLiteral();
    }
    return false;
  }

  /**
   * undefined, written as the plain name.
   */
  public static boolean isUndefinedExpression(@Nullable JSExpression expression) {
    // Qualified forms such as x.undefined do not count. Nothing is resolved, so a local variable
    // named undefined also matches.
    return expression instanceof JSReferenceExpression reference && reference.getQualifier() == null &&
           "undefined".equals(reference.getReferenceName());
  }

  /**
   * For a parameter of the callback of an AMD define or require (define(["a", "b"], function (a, b) {})), the
   * module name it is given: the literal at the same position of the dependency array.
   */
  @Nullable
  public static JSLiteralExpression getParameterInitializationIfRequireArgument(@NotNull JSParameter parameter) {
    PsiElement list = parameter.getParent();
    if (!(list instanceof JSParameterList parameterList)) return null;
    PsiElement function = list.getParent();
    // The function must be passed directly as an argument of the call.
    if (!(function instanceof JSFunction) || !(function.getParent() instanceof JSArgumentList) ||
        !(function.getParent().getParent() instanceof JSCallExpression call)) {
      return null;
    }
    // Only the bare names define and require match, not a qualified form such as x.define.
    if (!isAccurateReferenceExpressionName((JSReferenceItem)(call.getMethodExpression() instanceof JSReferenceExpression r ? r : null), "define") &&
        !isAccurateReferenceExpressionName((JSReferenceItem)(call.getMethodExpression() instanceof JSReferenceExpression r2 ? r2 : null), "require")) {
      return null;
    }
    JSExpression[] arguments = call.getArguments();
    JSArrayLiteralExpression dependencies = null;
    // The first array literal among the arguments is taken as the dependency list, wherever it
    // stands.
    for (JSExpression argument : arguments) {
      if (argument instanceof JSArrayLiteralExpression array) {
        dependencies = array;
        break;
      }
    }
    if (dependencies == null) return null;
    JSParameterListElement[] parameters = parameterList.getParameters();
    List<JSExpression> modules = dependencies.getExpressionStream().toList();
    // Parameters are matched by identity. A parameter past the array's end gets null, and so does
    // a dependency that is not a literal.
    for (int i = 0; i < parameters.length && i < modules.size(); i++) {
      if (parameters[i] == parameter) return modules.get(i) instanceof JSLiteralExpression literal ? literal : null;
    }
    return null;
  }
}
