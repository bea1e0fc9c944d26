/*
 * Represents a USE-database statement that can be built from either the syntax tree or a stub, and
 * lists the references naming its targets. The reference type to match comes from the element
 * type. With a stub the list is read from the stub; otherwise the tree is walked.
 */
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlUseDatabaseStatement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.stubs.SqlNamedElementStub;
import com.intellij.sql.psi.stubs.SqlStubbedElement;
import com.intellij.sql.psi.stubs.SqlUseDatabaseStatementElementType;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlUseDatabaseStatementImpl
  extends SqlStubbedElement<SqlNamedElementStub<SqlUseDatabaseStatementImpl>>
  implements SqlUseDatabaseStatement, StubBasedPsiElement<SqlNamedElementStub> {
  public SqlUseDatabaseStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public SqlUseDatabaseStatementImpl(SqlNamedElementStub<SqlUseDatabaseStatementImpl> stub) {
    super(stub, stub.getStubType());
  }

  @Override
  public void accept(SqlVisitor visitor) {
    // Visitors get the generic statement callback, not a dedicated one.
    visitor.visitSqlStatement(this);
  }

  @Override
  public boolean isInclusive() {
    return false;
  }

  @Nullable
  @Override
  public List<SqlReferenceExpression> getUseReferences() {
    // The cast requires this element's type to be a SqlUseDatabaseStatementElementType; any other
    // type fails with ClassCastException.
    SqlReferenceElementType referenceType = ((SqlUseDatabaseStatementElementType)getElementType()).getTargetReferenceType();
    final SqlNamedElementStub<SqlUseDatabaseStatementImpl> stub = getStub();
    if (stub != null) {
      return stub.getNameReferences(referenceType, "||");
    }
    // The walk does not descend into reference expressions, so references nested inside another
    // reference are never collected. It keeps references of the target type plus DEFAULT keyword
    // nodes; tryCast turns each DEFAULT keyword into a null entry, so the list can hold nulls in
    // those positions.
    return SqlImplUtil.sqlTraverser(this)
      .expand(e -> !(e instanceof SqlReferenceExpression))
      .traverse()
      .filter(e -> e instanceof SqlReferenceExpression && ((SqlReferenceExpression)e).getReferenceElementType() == referenceType ||
                   e.getNode().getElementType() == SqlCommonKeywords.SQL_DEFAULT)
      .transform(e -> ObjectUtils.tryCast(e, SqlReferenceExpression.class))
      .toList();
  }
}
