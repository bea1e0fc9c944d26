package com.intellij.javascript.testFramework.util;

import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI helpers for JavaScript test files.
 */
public final class JsPsiUtils {
  private JsPsiUtils() {
  }

  /**
   * The name token of the called method: "suite" in suite('A', ...) and "test" in obj.test(...), that is the last
   * child of the method reference; null when the call is not made through a name.
   */
  public static @Nullable PsiElement getMethodNameLeafElement(@NotNull JSCallExpression callExpression) {
    if (callExpression.getMethodExpression() instanceof JSReferenceExpression reference) {
      return reference.getLastChild();
    }
    return null;
  }

  /**
   * The pattern of a suite's or test's name as written: a quoted string gives its value; a name that resolves to a
   * variable declared with a quoted string gives that string's value; any other expression gives its own text.
   */
  public static @NotNull JSTestNamePattern buildPatternUsingResolve(@NotNull JSExpression nameExpression) {
    JSExpression expression = nameExpression;
    // Only one step is followed: a name resolving to a variable whose initializer is a literal.
    if (expression instanceof JSReferenceExpression) {
      PsiReference reference = expression.getReference();
      PsiElement target = reference == null ? null : reference.resolve();
      if (target instanceof JSVariable variable && variable.getInitializer() instanceof JSLiteralExpression literal) {
        expression = literal;
      }
    }
    // A literal that is not quoted, as const N = 5, is not used; the name's own text "N" is taken
    // instead.
    if (expression instanceof JSLiteralExpression literal && literal.isQuotedLiteral()) {
      return JSTestNamePattern.literalPattern(JSStringUtil.unquoteAndUnescapeStringLiteralValue(literal.getText()));
    }
    // The text of the expression as written, not of anything it resolved to: describe(prefix +
    // 'x') gives "prefix + 'x'".
    return JSTestNamePattern.literalPattern(nameExpression.getText());
  }

  /**
   * The value of a quoted string; null for any other expression.
   */
  public static @Nullable String extractStringValue(@Nullable JSExpression expression) {
    // Unlike buildPatternUsingResolve, no variable is followed, so describe(NAME) gives null.
    if (expression instanceof JSLiteralExpression literal && literal.isQuotedLiteral()) {
      return JSStringUtil.unquoteAndUnescapeStringLiteralValue(literal.getText());
    }
    return null;
  }

  /** The expression when it is a function expression (a suite's or test's body); null otherwise. */
  public static @Nullable JSFunctionExpression extractFunctionExpression(@Nullable JSExpression expression) {
    return expression instanceof JSFunctionExpression function ? function : null;
  }

  /** The call an expression statement makes, as describe('a', ...); in f(); null for any other statement. */
  public static @Nullable JSCallExpression toCallExpressionFromStatement(@Nullable PsiElement statement) {
    if (statement instanceof JSExpressionStatement) {
      // Only a call that is the statement's direct child counts, so x = f(); or await f(); give
      // null.
      for (PsiElement child : statement.getChildren()) {
        if (child instanceof JSCallExpression call) return call;
      }
    }
    return null;
  }

  /**
   * A cheap look at the file's text before its statements are walked: whether the name is written in it at all, or,
   * with {@code callOnly}, whether it is written followed by an opening parenthesis.
   */
  public static boolean mightContainGlobalCall(@NotNull JSFile file, @NotNull String name, boolean callOnly) {
    CharSequence text = file.getViewProvider().getContents();
    // Missing contents are taken as empty, so the answer is false.
    String content = text == null ? "" : text.toString();
    // A plain substring test that also finds the name inside longer words and comments; true only
    // means a closer look is needed.
    if (!callOnly) return content.contains(name);
    // Every occurrence is tried, and whitespace including newlines may come before the
    // parenthesis. "it (" counts and "it.only(" does not, but "split(" also counts for "it".
    for (int i = content.indexOf(name); i >= 0; i = content.indexOf(name, i + 1)) {
      int next = i + name.length();
      while (next < content.length() && Character.isWhitespace(content.charAt(next))) next++;
      if (next < content.length() && content.charAt(next) == '(') return true;
    }
    return false;
  }

  /** The file's top-level statements, in the order they run: the order they are written in. */
  public static @NotNull List<JSStatement> listStatementsInExecutionOrder(@NotNull JSFile file) {
    List<JSStatement> statements = new ArrayList<>();
    for (PsiElement child : file.getChildren()) {
      if (child instanceof JSStatement statement) statements.add(statement);
    }
    return statements;
  }

  /** The calls the statements of a function's body make, in order. */
  public static @NotNull List<JSCallExpression> listCallsInBody(@Nullable JSFunctionExpression function) {
    List<JSCallExpression> calls = new ArrayList<>();
    if (function == null) return calls;
    for (PsiElement child : function.getChildren()) {
      // Only a block body is read, and only its direct statements: calls inside if or loop
      // statements are not listed.
      if (child instanceof JSBlockStatement block) {
        for (PsiElement statement : block.getChildren()) {
          JSCallExpression call = toCallExpressionFromStatement(statement);
          if (call != null) calls.add(call);
        }
      }
    }
    return calls;
  }
}
