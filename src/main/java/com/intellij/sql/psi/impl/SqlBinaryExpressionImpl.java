/*
 * PSI node for a binary expression that finds its right operand and tells whether its operator is
 * negated. The right operand is the next expression after the left one, skipping an operator
 * reference that stands between them. Negation is detected by a NOT keyword among the children of
 * a generic sign element.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.psi.SqlBinaryExpression;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBinaryExpressionImpl extends SqlNAryExpressionImpl implements SqlBinaryExpression {
  public SqlBinaryExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlBinaryExpression(this);
  }

  @Override
  @Nullable
  public SqlExpression getROperand() {
    SqlExpression expr = (SqlExpression)PsiTreeUtil.getNextSiblingOfType(getLOperand(), SqlExpression.class);

    SqlReferenceExpression ref = ObjectUtils.tryCast(expr, SqlReferenceExpression.class);
    // An operator reference after the left operand is the operator itself, not an operand, so the
    // following expression sibling is taken instead.
    if (ref != null && ref.getReferenceElementType() == SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE) {
      expr = (SqlExpression)PsiTreeUtil.getNextSiblingOfType(expr, SqlExpression.class);
    }

    return expr;
  }

  @Override
  public boolean isNot() {
    PsiElement signElement = getOpSignElement();

    // Only a generic sign element is searched for NOT; any other kind of sign element means the
    // expression is not negated.
    if (PsiUtilCore.getElementType(signElement) == SqlCompositeElementTypes.SQL_GENERIC_ELEMENT) {
      SyntaxTraverser.ApiEx<PsiElement> api = SyntaxTraverser.psiApi();
      // Looks only at direct children of the sign element, and any NOT keyword among them makes
      // the result true.
      PsiElement notToken = api.children(signElement).find(e -> api.typeOf(e) == SqlCommonKeywords.SQL_NOT);
      return notToken != null;
    }

    return false;
  }
}
