/*
 * Inlines a common table expression into the statement that holds its WITH clause. canInlineCTE
 * and getCteBody decide whether a definition qualifies, and inlineElement runs inlineCte as a
 * write command on the file. inlineCte collects the table references to the CTE that start after
 * it ends. Each one becomes a new expression node holding a copy of the body, plus the CTE's name
 * and columns when the reference has no alias. Then removeFromList takes the CTE out, and a WITH
 * clause left empty is removed too.
 */
package com.intellij.sql.refactoring;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTableColumnsList;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Inlining of common table expressions: each table reference to the CTE in its statement becomes the CTE's query in
 * parentheses, named as the CTE was; then the CTE goes from the WITH clause, and the WITH clause when it is left empty.
 */
public final class SqlSubqueryUtils {
  private SqlSubqueryUtils() {
  }

  /** A named CTE of a WITH clause, with a query in parentheses, that does not refer to itself (a recursive one). */
  public static boolean canInlineCTE(@Nullable PsiElement element) {
    SqlParenthesizedExpression body = getCteBody(element);
    if (body == null) return false;
    String name = ((SqlDefinition)element).getName();
    if (name == null) return false;
    // A table reference in the body that resolves to this CTE, or matches its name when
    // unresolved, marks it as recursive and so rejects it.
    for (SqlReferenceExpression ref : PsiTreeUtil.findChildrenOfType(body, SqlReferenceExpression.class)) {
      if (isReferenceTo(ref, (SqlDefinition)element, name)) return false;
    }
    return true;
  }

  public static void inlineElement(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement element) {
    // The check is repeated here, so any element may be passed and nothing changes for one that
    // does not qualify; the cast in the lambda relies on it.
    if (!canInlineCTE(element)) return;
    WriteCommandAction.writeCommandAction(project, element.getContainingFile()).run(() -> inlineCte((SqlDefinition)element));
  }

  private static @Nullable SqlParenthesizedExpression getCteBody(@Nullable PsiElement element) {
    // Only a direct child of a WITH clause counts, and its parenthesized body must hold a query
    // expression somewhere inside, else the result is null.
    if (!(element instanceof SqlDefinition) || element.getParent() == null) return null;
    if (element.getParent().getNode().getElementType() != SqlCompositeElementTypes.SQL_WITH_CLAUSE) return null;
    SqlParenthesizedExpression body = PsiTreeUtil.getChildOfType(element, SqlParenthesizedExpression.class);
    return body != null && PsiTreeUtil.findChildOfType(body, SqlQueryExpression.class) != null ? body : null;
  }

  private static boolean isReferenceTo(@NotNull SqlReferenceExpression ref, @NotNull SqlDefinition cte, @NotNull String name) {
    if (ref.getReferenceElementType() != SqlCompositeElementTypes.SQL_TABLE_REFERENCE) return false;
    PsiElement target = ref.resolve();
    // A resolved reference counts only when it resolves to this very definition, so another table
    // of the same name is left alone; only an unresolved one falls back to a case-insensitive name
    // match, so cte matches CTE.
    if (target != null) return target == cte;
    return name.equalsIgnoreCase(ref.getName());
  }

  private static void inlineCte(@NotNull SqlDefinition cte) {
    SqlParenthesizedExpression body = getCteBody(cte);
    String name = cte.getName();
    PsiElement withClause = cte.getParent();
    PsiElement statement = withClause.getParent();
    int cteEnd = cte.getTextRange().getEndOffset();
    List<SqlReferenceExpression> usages = new ArrayList<>();
    for (SqlReferenceExpression ref : PsiTreeUtil.findChildrenOfType(statement, SqlReferenceExpression.class)) {
      // a CTE is seen only by what follows it
      if (ref.getTextRange().getStartOffset() >= cteEnd && isReferenceTo(ref, cte, name)) usages.add(ref);
    }
    SqlNameElement nameElement = cte.getNameElement();
    SqlTableColumnsList columns = PsiTreeUtil.getChildOfType(cte, SqlTableColumnsList.class);
    for (SqlReferenceExpression ref : usages) {
      CompositeElement subquery = new SqlCompositeElementImpl(SqlCompositeElementTypes.SQL_EXPRESSION);
      subquery.rawAddChildren(copy(body.getNode()));
      // An alias is found by looking past whitespace and an optional AS: in FROM t AS x or FROM t
      // x, the next element is a name element that is not a reference, so x stays and no name is
      // added.
      PsiElement next = PsiTreeUtil.skipWhitespacesForward(ref);
      if (next != null && "AS".equalsIgnoreCase(next.getText())) next = PsiTreeUtil.skipWhitespacesForward(next);
      boolean aliased = next instanceof SqlNameElement && !(next instanceof SqlReferenceExpression);
      // With no alias, the CTE's name follows the copied body, so FROM t becomes FROM (body) t,
      // and a written column list is appended after it as well.
      if (!aliased && nameElement != null) {
        subquery.rawAddChildren(new PsiWhiteSpaceImpl(" "), copy(nameElement.getNode()));
        if (columns != null) subquery.rawAddChildren(copy(columns.getNode()));
      }
      ref.getNode().getTreeParent().replaceChild(ref.getNode(), subquery);
    }
    // Removal comes after all the rewrites, which copy from the CTE's body, name and column nodes
    // while they are still in place.
    removeFromList(cte.getNode());
    if (PsiTreeUtil.getChildOfType(withClause, SqlDefinition.class) == null) {
      PsiElement after = withClause.getNextSibling();
      if (after instanceof PsiWhiteSpace) after.getNode().getTreeParent().removeChild(after.getNode());
      withClause.getNode().getTreeParent().removeChild(withClause.getNode());
    }
  }

  /** Removes a list item with the comma that parts it from the next item, or else from the one before. */
  private static void removeFromList(@NotNull ASTNode item) {
    ASTNode parent = item.getTreeParent();
    ASTNode from = item, to = item;
    // Removing a from a, b takes a, the comma and the space after it. Removing the last item b
    // takes everything from the comma before it through b.
    ASTNode next = skipWhitespace(item.getTreeNext(), true);
    if (next != null && next.getElementType() == SqlCommonTokens.SQL_COMMA) {
      to = next;
      ASTNode afterComma = next.getTreeNext();
      if (afterComma != null && afterComma.getPsi() instanceof PsiWhiteSpace) to = afterComma;
    }
    else {
      ASTNode prev = skipWhitespace(item.getTreePrev(), false);
      if (prev != null && prev.getElementType() == SqlCommonTokens.SQL_COMMA) from = prev;
    }
    // Nodes are collected before any is removed, so the walk from from to to runs over an
    // unchanged sibling chain.
    List<ASTNode> doomed = new ArrayList<>();
    for (ASTNode n = from; n != null; n = n.getTreeNext()) {
      doomed.add(n);
      if (n == to) break;
    }
    for (ASTNode n : doomed) parent.removeChild(n);
  }

  private static @Nullable ASTNode skipWhitespace(@Nullable ASTNode node, boolean forward) {
    while (node != null && node.getPsi() instanceof PsiWhiteSpace) node = forward ? node.getTreeNext() : node.getTreePrev();
    return node;
  }

  /** A detached copy of a subtree, of the same node types and text. */
  private static @NotNull TreeElement copy(@NotNull ASTNode node) {
    // A childless node that is not composite is copied as a leaf, and whitespace stays whitespace.
    // An empty composite falls through and gets copied as an empty composite.
    if (node.getFirstChildNode() == null && !(node instanceof CompositeElement)) {
      return node.getPsi() instanceof PsiWhiteSpace ? new PsiWhiteSpaceImpl(node.getText())
                                                    : new LeafPsiElement(node.getElementType(), node.getText());
    }
    CompositeElement result = new SqlCompositeElementImpl(node.getElementType());
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      result.rawAddChildren(copy(child));
    }
    return result;
  }
}
