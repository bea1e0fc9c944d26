/*
 * Supports parameter info inside a VALUES list. findExpressions finds the parenthesized row around
 * a PSI element. getCurrentParameterIndex turns a caret offset in that row into a zero-based value
 * index by counting commas. Offsets before the row give -1.
 */
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlValuesExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlValuesParameterInfoUtils {

  /**
   * Only static helpers; no instances.
   */
  private SqlValuesParameterInfoUtils() { }

  public static int getCurrentParameterIndex(@NotNull final SqlExpressionList element, int offset) {
    ASTNode node = element.getNode();

    // The list node itself is expanded but not visited, and SQL_DUMMY_BLOCK nodes are disregarded
    // by the walk.
    @NotNull final SyntaxTraverser<ASTNode> traverser =
      SyntaxTraverser.astTraverser(node)
        .expandAndSkip(Conditions.is(node))
        .forceDisregard(Conditions.compose(SyntaxTraverser.astApi().TO_TYPE, Conditions.is(SqlElementTypes.SQL_DUMMY_BLOCK)));

    return getCurrentParameterIndex(traverser, offset, SqlCommonTokens.SQL_COMMA);
  }

  // counts the delimiters that end before the given offset; -1 if the offset precedes the root
  private static <V> int getCurrentParameterIndex(SyntaxTraverser<V> traverser,
                                                  int offset,
                                                  IElementType delimiterType) {
    V root = traverser.getRoot();

    // The running offset starts at the root's start and grows by each visited child's length, so
    // it only tracks real positions if the visited children are contiguous and non-overlapping.
    int curOffset = traverser.api.rangeOf(root).getStartOffset();
    if (offset < curOffset) {
      return -1;
    }

    int index = 0;
    // Example for "(1, 2)" at offset 10, with tokens "(", "1", ",", " ", "2", ")". At caret offset
    // 14 the running end reaches 11, 12 and then 13, and the comma is counted. It then reaches 14,
    // where 14<14 is false, and 15, where the loop stops. The result is 1.
    for (V child : traverser) {
      curOffset += traverser.api.rangeOf(child).getLength();
      // A child that contains the offset is not counted, so a caret placed before a comma stays on
      // the earlier value.
      if (offset < curOffset) {
        break;
      }
      IElementType type = traverser.api.typeOf(child);
      if (type == delimiterType) {
        index++;
      }
    }
    return index;
  }

  /**
   * Returns null for a null or invalid element, a file that is not an SqlFile, or an element
   * outside any VALUES expression.
   */
  @Nullable
  public static SqlExpressionList findExpressions(@Nullable PsiElement at) {
    if (at == null || !at.isValid()) return null;

    final PsiFile file = at.getContainingFile();

    if (!(file instanceof SqlFile)) return null;

    final SqlValuesExpression valuesExpression = PsiTreeUtil.getParentOfType(at, SqlValuesExpression.class);
    if (valuesExpression == null) {
      return null;
    }

    for (SqlExpression expression : valuesExpression.getExpressions()) {
      // The first row containing the element's start offset decides the result: a parenthesized
      // row is returned, and any other row gives null without checking later rows.
      if (expression.getTextRange().contains(at.getTextRange().getStartOffset())) {
        return expression instanceof SqlParenthesizedExpression ? (SqlParenthesizedExpression)expression : null;
      }
    }
    return null;
  }
}
