/*
 * Works out the table type that a SQL join yields and answers join-specific questions about it.
 * getSqlType caches the result of calcType, which joins the left operand's columns with every
 * later expression child, then removes duplicates named in a USING list and, for NATURAL joins,
 * one column of each same-named pair. getSqlType(end) instead recomputes without caching when end
 * lies inside the join, so that only operands up to end's branch are visible. processDeclarations
 * supplies either the merged columns or each operand's columns to name resolution, depending on
 * where the lookup came from.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.types.DasType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlJoinConditionClause;
import com.intellij.sql.psi.SqlJoinExpression;
import com.intellij.sql.psi.SqlKeywordTokenType;
import com.intellij.sql.psi.SqlLateralAwareExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlUsingClause;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlJoinExpressionImpl extends SqlBinaryExpressionImpl implements SqlJoinExpression {
  /**
   * Lazily created cached table type; clearCaches sets it to null so the next getSqlType call
   * builds a fresh one.
   */
  private volatile CachedValue<SqlTableType> myType;

  public SqlJoinExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlJoinExpression(this);
  }

  @Override
  public @NotNull PsiElement getOpSignElement() {
    // The first keyword token is returned, so for "LEFT JOIN" this is LEFT rather than JOIN; a
    // comma-style join such as "FROM a, b" yields the comma.
    ASTNode child = getNode().getFirstChildNode();

    while (child != null) {
      IElementType type = child.getElementType();
      if (type instanceof SqlKeywordTokenType || type == SqlCommonTokens.SQL_COMMA) {
        return child.getPsi();
      }
      child = child.getTreeNext();
    }
    // Reached only when no child is a keyword or comma.
    throw new AssertionError();
  }

  @Override
  public @NotNull IElementType getOpSign() {
    // Always reports JOIN, whatever token getOpSignElement actually finds.
    return SqlCommonKeywords.SQL_JOIN;
  }

  @Override
  public boolean isLeft() {
    // The search starts at the first keyword and includes it, because strict is false; FULL makes
    // both isLeft and isRight true.
    PsiElement element = getOpSignElement();
    return PsiTreeUtil.findSiblingForward(element, SqlCommonKeywords.SQL_LEFT, false, null) != null ||
           PsiTreeUtil.findSiblingForward(element, SqlCommonKeywords.SQL_FULL, false, null) != null;
  }

  @Override
  public boolean isRight() {
    PsiElement element = getOpSignElement();
    return PsiTreeUtil.findSiblingForward(element, SqlCommonKeywords.SQL_RIGHT, false, null) != null ||
           PsiTreeUtil.findSiblingForward(element, SqlCommonKeywords.SQL_FULL, false, null) != null;
  }

  @Override
  public void clearCaches() {
    super.clearCaches();
    myType = null;
  }

  @Override
  public @NotNull SqlTableType getSqlType() {
    if (myType == null) {
      // The value depends on this element and on DbPsiFacade, so changes to either invalidate it;
      // false turns off value tracking.
      myType = CachedValuesManager.getManager(getProject()).createCachedValue(
        () -> CachedValueProvider.Result.create(calcType(null), this, DbPsiFacade.getInstance(getProject())), false);
    }

    return myType.getValue();
  }

  @Override
  public @NotNull DasType getDasType() {
    return getSqlType();
  }

  public @NotNull SqlTableType getSqlType(@Nullable PsiElement end) {
    // A result that depends on end cannot share the cache, so it is computed fresh whenever end is
    // strictly inside the join.
    if (end != null && PsiTreeUtil.isContextAncestor(this, end, true)) {
      return calcType(end);
    }
    return getSqlType();
  }

  /**
   * Lateral-aware operands receive end and decide for themselves; any other operand that contains
   * end contributes an empty table, so a reference cannot see the columns of the operand it sits
   * in.
   */
  protected static @NotNull SqlType getTypeLateralAware(@NotNull SqlExpression expression, @Nullable PsiElement lastToCheck, @Nullable PsiElement end) {
    if (expression instanceof SqlLateralAwareExpression) {
      return ((SqlLateralAwareExpression)expression).getSqlType(end);
    }
    return expression == lastToCheck ? SqlTableTypeBase.EMPTY_TABLE : expression.getSqlType();
  }

  /**
   * Same rule as getTypeLateralAware, but returns the DAS type used when the operand is converted
   * to a table type.
   */
  protected static @NotNull DasType getDasTypeLateralAware(@NotNull SqlExpression expression, @Nullable PsiElement lastToCheck, @Nullable PsiElement end) {
    if (expression instanceof SqlLateralAwareExpression) {
      return ((SqlLateralAwareExpression)expression).getSqlType(end);
    }
    return expression == lastToCheck ? SqlTableTypeBase.EMPTY_TABLE : expression.getDasType();
  }

  protected @NotNull SqlTableType calcType(@Nullable PsiElement end) {
    // lastToCheck is the direct child of this join on end's context chain, or null when end is
    // null or outside the join.
    PsiElement lastToCheck = getLastToCheck(end);
    
    SqlExpression lOperand = getLOperand();
    SqlType lType = getTypeLateralAware(lOperand, lastToCheck, end);
    
    SqlTableType expressionType = lType instanceof SqlTableType ? (SqlTableType)lType : SqlTableTypeBase.EMPTY_TABLE;
    // When end lies in the left operand, nothing to its right is joined.
    if (lOperand != lastToCheck) {
      // With end null, lastToCheck is null and every expression child after the left operand is
      // joined; otherwise the loop stops right after the child holding end.
      for (PsiElement child = lOperand.getNextSibling(); child != null; child = child.getNextSibling()) {
        if (child instanceof SqlExpression) {
          SqlExpression operand = (SqlExpression)child;
          SqlType sqlType = getTypeLateralAware(operand, lastToCheck, end);
          DasType dasType = getDasTypeLateralAware(operand, lastToCheck, end);
          // ensureTableType turns a non-table operand type into a table type before it is joined.
          expressionType = expressionType.join(SqlTableTypeBase.ensureTableType(sqlType, dasType, operand, this));
        }
        if (child == lastToCheck) break;
      }
    }

    SqlUsingClause using = PsiTreeUtil.getChildOfType(this, SqlUsingClause.class);
    if (using != null) {
      SqlReferenceList refList = using.getReferenceList();
      List<SqlReferenceExpression> list = refList != null ? refList.getReferenceList() : ContainerUtil.emptyList();

      for (SqlReferenceExpression expression : list) {
        PsiElement resolve = expression.resolve();
        // Unresolved USING names are skipped and leave the columns as they are.
        if (resolve == null) continue;
        
        int count = expressionType.getColumnCount();
        List<PsiElement> unionColumns = new ArrayList<>();
        // Only the first column matching the resolved target is collected, so one copy of each
        // USING column remains; a reference-expression column is compared by what it resolves to.
        for (int i = 0; i < count; i++) {
          PsiElement element = expressionType.getColumnElement(i);
          PsiElement target = element instanceof SqlReferenceExpression ? ((SqlReferenceExpression)element).resolve() : element;
          if (resolve.isEquivalentTo(target)) {
            unionColumns.add(element);
            break;
          }
        }
        for (PsiElement element : unionColumns) {
          expressionType = expressionType.subtract(element);
        }
      }
    }

    PsiElement natural = findPsiChildByType(SqlCommonKeywords.SQL_NATURAL);
    if (natural != null) {
      int count = expressionType.getColumnCount();
      // Names are grouped case-insensitively, so ID and id fall into the same group; null names
      // are grouped together.
      MultiMap<String, PsiElement> map = new MultiMap<>(CollectionFactory.createCaseInsensitiveStringMap());
      for (int i = 0; i < count; i++) {
        String name = expressionType.getColumnName(i);
        PsiElement element = expressionType.getColumnElement(i);
        map.putValue(StringUtil.notNullize(name), element);
      }
      for (Map.Entry<String, Collection<PsiElement>> entry : map.entrySet()) {
        Collection<PsiElement> value = entry.getValue();
        // For columns ID, x, id, y the "id" group has two entries and the first is removed, giving
        // x, id, y; groups of one, or of three or more, are left alone.
        if (value.size() == 2) {
          expressionType = expressionType.subtract(ContainerUtil.getFirstItem(value));
        }
      }
    }

    return expressionType;
  }

  protected @Nullable PsiElement getLastToCheck(@Nullable PsiElement end) {
    PsiElement lastToCheck = end;
    // Climbs context links from end until an element whose context is this join is found; it
    // yields null if the chain ends first.
    while (lastToCheck != null && lastToCheck.getContext() != this) {
      lastToCheck = lastToCheck.getContext();
    }
    return lastToCheck;
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     @Nullable PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // Declarations from the superclass are processed first, and stopping there ends the whole
    // walk.
    if (!super.processDeclarations(processor, state, lastParent, place)) return false;
    // Places outside this join get nothing further from it.
    if (!PsiTreeUtil.isContextAncestor(this, place, false)) return true;

    // A lookup arriving from one of the join's own expression children adds no join columns.
    boolean fromAlias = lastParent instanceof SqlExpression && lastParent.getParent() == this;
    if (!fromAlias) {
      if (lastParent instanceof SqlUsingClause || lastParent instanceof SqlJoinConditionClause) {
        // From a USING or ON clause the left and right operands are searched separately, so
        // columns the merged type drops by USING or NATURAL can still be resolved.
        if (!SqlImplUtil.processDeclarationsInType(getLOperand(), processor, state, place)) return false;
        SqlExpression rOperand = getROperand();
        if (rOperand != null && !SqlImplUtil.processDeclarationsInType(rOperand, processor, state, place)) return false;
      }
      else {
        // Any other lookup inside the join sees the merged join type.
        if (!SqlImplUtil.processDeclarationsInType(this, processor, state, place)) return false;
      }
    }
    return true;
  }
}
