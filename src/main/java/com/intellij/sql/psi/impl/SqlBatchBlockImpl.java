/*
 * PSI node for a batch block that is visited as a batch, exposes its labels and supplies
 * declarations to name resolution. When the place being resolved lies inside the block, DECLARE
 * statements that come before the child that resolution came from are gathered. They are then
 * handed to the shared default declaration processing. For Microsoft dialects, declarations nested
 * in inner batch blocks, statements and clauses are gathered as well.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.Dbms;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlBatchBlock;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlDeclareStatement;
import com.intellij.sql.psi.SqlLabelHolder;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBatchBlockImpl extends SqlCompositeElementImpl implements SqlBatchBlock, SqlLabelHolder {
  public SqlBatchBlockImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlBatchBlock(this);
  }

  @NotNull
  @Override
  public List<SqlLabelDefinitionImpl> getLabels() {
    return SqlImplUtil.getLabels(this);
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     @Nullable PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // A place outside the block sees none of its declarations, and returning true lets the search
    // go on.
    if (PsiTreeUtil.isContextAncestor(this, place, false)) {
      Dbms dbms = SqlImplUtil.getSqlDialectSafe(this).getDbms();
      // Stopping at lastParent keeps only earlier children, so a DECLARE after the statement being
      // resolved is not offered; a null lastParent lets every child through.
      JBIterable<? extends PsiElement> children = SqlImplUtil.childrenIt(this).takeWhile(e -> e != lastParent);
      if (dbms.isMicrosoft()) {
        // Only batch blocks, statements and clauses are opened up, so DECLAREs nested in them are
        // reached while other subtrees stay closed.
        children = children.flatMap(c -> ((SyntaxTraverser<PsiElement>)SqlImplUtil.sqlTraverser(c).expand(e -> e instanceof SqlBatchBlock || e instanceof SqlStatement || e instanceof SqlClause)).traverse());
      }
      JBIterable<SqlDeclareStatement> declarations = children.filter(SqlDeclareStatement.class);
      return SqlImplUtil.processDeclarationsDefault(this, declarations, true, processor, state, lastParent, place, false);
    }
    else {
      return true;
    }
  }
}
