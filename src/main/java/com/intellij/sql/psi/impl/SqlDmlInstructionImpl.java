/*
 * PSI node for a DML instruction that works out which table it writes to and which columns, and
 * offers those names during reference resolution. Both getTargetExpression and
 * getTargetColumnReferences read a SqlTableColumnsList child first and fall back to a bare
 * expression or reference list. An instruction nested in a MERGE (directly or through one clause)
 * reaches the MERGE through getParentInstruction. getTargetType combines the two results.
 * processImplicitContextDeclarations offers the target, then USING clause expressions, then the
 * child query, then the superclass's declarations, and stops at the first step that returns false.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.symbols.DasSymbol;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlDmlInstruction;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlTableColumnsList;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlUsingClause;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.symbols.DasSymbolUtil;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlDmlInstructionImpl extends SqlCompositeElementImpl implements SqlDmlInstruction {
  public SqlDmlInstructionImpl(@NotNull final IElementType elementType) {
    super(elementType);
  }

  @Override
  public SqlExpression getTargetExpression() {
    // The parent check runs before any child is read, so an instruction inside a MERGE always
    // reports the MERGE's target, even if it has a target of its own.
    SqlDmlInstruction parent = getParentInstruction();
    if (parent != null) return parent.getTargetExpression();

    SqlTableColumnsList tableColumnsList = findChildByClass(SqlTableColumnsList.class);
    // Without a table-columns list, the first SqlExpression child of any kind is taken as the
    // target.
    return tableColumnsList != null ? tableColumnsList.getTableExpression() : findChildByClass(SqlExpression.class);
  }

  @Override
  public @NotNull List<SqlReferenceExpression> getTargetColumnReferences() {
    // Unlike the target expression, the instruction's own column list wins here, and the MERGE's
    // list is only a fallback when neither a columns list nor a reference list is present.
    SqlTableColumnsList list = findChildByClass(SqlTableColumnsList.class);
    SqlReferenceList refs = list == null ? findChildByClass(SqlReferenceList.class) : list.getColumnsReferenceList();
    if (refs != null) {
      return SqlImplUtil.getReferenceList(refs);
    }
    SqlDmlInstruction parent = getParentInstruction();
    // Without a list or a MERGE parent the result is an empty list, never null.
    return parent != null ? parent.getTargetColumnReferences() : Collections.emptyList();
  }

  protected @Nullable SqlDmlInstruction getParentInstruction() {
    // only an enclosing MERGE instruction (directly or through a clause) counts as parent
    PsiElement parent = getParent();
    SqlDmlInstruction instruction = ObjectUtils.tryCast(getParent(), SqlDmlInstruction.class);
    // Only one clause level is looked through: instruction → clause → instruction.
    if (instruction == null && parent instanceof SqlClause) {
      instruction = ObjectUtils.tryCast(parent.getParent(), SqlDmlInstruction.class);
    }
    // Any other enclosing instruction kind, or none, gives null, so non-MERGE nesting does not
    // share targets.
    if (PsiUtilCore.getElementType(instruction) == SqlCompositeElementTypes.SQL_MERGE_DML_INSTRUCTION) return instruction;
    return null;
  }

  @Override
  public SqlTableType getTargetType() {
    // The column references decide the table type, and the target expression is passed as the
    // table they belong to.
    return SqlImplUtil.getTableTypeOfColumnList(getTargetColumnReferences(), getTargetExpression());
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlDmlInstruction(this);
  }

  @Override
  public boolean processImplicitContextDeclarations(SqlScopeProcessor processor,
                                                    ResolveState state,
                                                    PsiElement lastParent,
                                                    PsiElement place) {
    SqlExpression targetExpression = getTargetExpression();
    if (targetExpression != null) {
      SqlTableColumnsList targetParent = ObjectUtils.tryCast(targetExpression.getParent(), SqlTableColumnsList.class);
      // A lookup coming from the target itself (or from its columns-list wrapper) returns true
      // right away, so neither the target, USING clauses, query nor superclass declarations are
      // offered here.
      if (lastParent == ObjectUtils.chooseNotNull(targetParent, targetExpression) && lastParent != null) return true;
    }

    // Places inside the child query or FROM clause do not see the target's declarations here.
    if (targetExpression != null && !(lastParent instanceof SqlQueryExpression) && !(lastParent instanceof SqlFromClause)) {
      if (targetExpression instanceof SqlReferenceExpression) {
        SqlReferenceExpression expression = (SqlReferenceExpression)targetExpression;
        // The target is resolved only if the processor wants its kind, and every symbol from
        // multiResolve is offered in turn.
        if (SqlImplUtil.isProcessingOneOf(processor, expression.getReferenceElementType().getTargetKind())) {
          for (ResolveResult result : expression.multiResolve(false)) {
            DasSymbol symbol = DasSymbolUtil.getSymbol(result);
            if (symbol != null && !processor.execute(symbol, state)) return false;
          }
        }
        // The qualifier is processed whether or not the kind check above passed.
        if (!SqlImplUtil.processQualifier(expression, processor, state, place)) return false;
      }
      else if (targetExpression instanceof SqlDefinition) {
        // A definition target is offered itself first, then the declarations of its type.
        if (!processor.execute((SqlDefinition)targetExpression, state)) return false;
        if (!SqlImplUtil.processDeclarationsInType(targetExpression, processor, state, place)) return false;
      }
      else if (targetExpression instanceof SqlAsExpression) {
        // An aliased target (update orders o) offers its alias, then its columns.
        if (processor.isProcessing(ObjectKind.TABLE) && !processor.execute(targetExpression, state)) return false;
        if (!SqlImplUtil.processDeclarationsInType(targetExpression, processor, state, place)) return false;
      }
      else if (!SqlImplUtil.processDeclarationsInType(targetExpression, processor, state, place)) return false;
    }

    // getChildrenOfType gives null, not an empty array, when there is no USING clause.
    SqlUsingClause[] usingClauses = PsiTreeUtil.getChildrenOfType(this, SqlUsingClause.class);
    // If the lookup comes from inside any one USING clause, none of the clauses are offered.
    if (usingClauses != null && !Arrays.asList(usingClauses).contains(lastParent)) {
      for (SqlUsingClause clause : usingClauses) {
        // Only the first SqlExpression of each clause provides declarations.
        SqlExpression usingExpression = PsiTreeUtil.getChildOfType(clause, SqlExpression.class);
        if (usingExpression != null && !SqlImplUtil.processDeclarationsInType(usingExpression, processor, state, place)) {
          return false;
        }
      }
    }

    SqlQueryExpression query = PsiTreeUtil.getChildOfType(this, SqlQueryExpression.class);
    // The query is skipped when the lookup came from inside it.
    if (lastParent != query && query != null && !query.processDeclarations(processor, state, lastParent, place)) {
      return false;
    }

    // The superclass runs last, after all the instruction's own declarations have been offered.
    return super.processImplicitContextDeclarations(processor, state, lastParent, place);
  }
}
