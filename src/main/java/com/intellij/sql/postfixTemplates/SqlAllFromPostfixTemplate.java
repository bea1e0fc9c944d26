/*
 * Expands a table reference into a select listing that table's columns, or into a select with an
 * empty column slot when the element is not a resolvable table. getTableType turns the reference
 * text into a table reference and reads its type, and the aliased variant in this package reuses
 * that lookup.
 */
package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.intentions.SqlExpandColumnListIntention;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlAllFromPostfixTemplate extends SqlSelectPostfixTemplateBase {
  protected SqlAllFromPostfixTemplate(@Nullable PostfixTemplateProvider provider) {
    super("cfrom", "select [all columns] from authors", provider);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    // Both the dialect and the table lookup work on the unwrapped element, not on the element
    // passed in.
    element = unwrapElement(element);
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(element);
    SqlTableType type = getTableType(element, dialect);
    // For a reference such as authors that resolves to a table, the result is select, then its
    // column list, then from $expr$, with $END$ after the table so the caret lands at the end.
    return type == null ? "select $complete0$$END$ from $expr$"
                        : "select "
                          + SqlExpandColumnListIntention.getAllColumnsList(element.getProject(), element, type, dialect)
                          + " from $expr$$END$";
  }

  @Override
  protected int getCompletionPositionsCount(@NotNull PsiElement element) {
    return 0;
  }

  // re-parses the reference text as a table reference to resolve its table type
  @Nullable
  static SqlTableType getTableType(@NotNull PsiElement element, @NotNull SqlLanguageDialect dialect) {
    // Anything other than a reference expression, such as a literal or a call, yields null and
    // therefore the fallback string.
    if (!(element instanceof SqlReferenceExpression)) return null;
    SqlReferenceExpression tableReference = SqlPsiElementFactory.createReferenceFromText(element.getText(),
                                                                                         dialect,
                                                                                         SqlCompositeElementTypes.SQL_TABLE_REFERENCE,
                                                                                         element);
    // A null reference, or a type that is not a table type, gives null, because tryCast returns
    // null instead of throwing on a mismatch.
    return tableReference == null ? null : ObjectUtils.tryCast(tableReference.getSqlType(), SqlTableType.class);
  }
}
