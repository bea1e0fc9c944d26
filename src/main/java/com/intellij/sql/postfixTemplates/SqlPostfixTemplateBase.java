package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlQueryExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SQL postfix templates: they apply to the SQL expression that ends where the template's key is typed.
 */
public abstract class SqlPostfixTemplateBase extends StringBasedPostfixTemplate {
  /** Every SQL expression that ends at the offset, the innermost first. */
  public static final PostfixTemplateExpressionSelector ALL_EXPRESSION_SELECTOR = (context, document, offset) -> expressionsEndingAt(context, offset);

  /** The outermost SQL expression that ends at the offset. */
  public static final PostfixTemplateExpressionSelector TOPMOST_EXPRESSION_SELECTOR = (context, document, offset) -> {
    List<PsiElement> all = expressionsEndingAt(context, offset);
    // The list runs innermost first, so its last element is the outermost.
    return all.isEmpty() ? all : List.of(all.get(all.size() - 1));
  };

  /**
   * The selector decides which expressions the template may apply to.
   */
  protected SqlPostfixTemplateBase(@NotNull String name, @NotNull String example, @NotNull PostfixTemplateExpressionSelector selector,
                                   @Nullable PostfixTemplateProvider provider) {
    super(name, example, selector, provider);
  }

  private static List<PsiElement> expressionsEndingAt(PsiElement context, int offset) {
    List<PsiElement> result = new ArrayList<>();
    // The query around the expression is no operand of a template.
    for (PsiElement e = context; e != null && !(e instanceof com.intellij.psi.PsiFile) && !(e instanceof SqlQueryExpression); e = e.getParent()) {
      // An ancestor that ends elsewhere is skipped, not a stop. For "f(a + b)" with the offset
      // after b, both b and a + b are collected.
      if (e instanceof SqlExpression && e.getTextRange().getEndOffset() == offset) result.add(e);
    }
    return result;
  }

  /** The outermost SQL expression that ends where the element ends, or null when the element is in none. */
  public static @Nullable SqlExpression getTopMostExpression(@NotNull PsiElement element) {
    int end = element.getTextRange().getEndOffset();
    SqlExpression result = null;
    for (PsiElement e = element; e != null && !(e instanceof com.intellij.psi.PsiFile) && !(e instanceof SqlQueryExpression); e = e.getParent()) {
      // Unlike expressionsEndingAt, the walk stops at the first ancestor that ends elsewhere. The
      // result is the outermost expression of that unbroken chain.
      if (e.getTextRange().getEndOffset() != end) break;
      if (e instanceof SqlExpression) result = (SqlExpression)e;
    }
    return result;
  }

  /** How many places of the template completion fills in ($complete0$, ...). */
  protected int getCompletionPositionsCount(@NotNull PsiElement element) {
    // One place unless a subclass says otherwise.
    return 1;
  }

  /** The expression inside parentheses, for templates that need what is in them. */
  protected @NotNull PsiElement unwrapElement(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e instanceof SqlParenthesizedExpression) {
      List<SqlExpression> inner = PsiTreeUtil.getChildrenOfTypeAsList(e, SqlExpression.class);
      // Stops at parentheses that do not hold exactly one expression, so ((x)) gives x but a
      // parenthesized list is kept.
      if (inner.size() != 1) break;
      e = inner.get(0);
    }
    return e;
  }
}
