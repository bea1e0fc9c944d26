/*
 * Reports SQL function calls whose arguments match none of the known overloads for that function.
 * For each call with both a name and a parameter list, it fetches the candidate signatures and
 * keeps those that match. If candidates exist but none match, the call's identifier is highlighted
 * like an unknown symbol.
 */
package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.sql.SqlBundle;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlSignatureInspection extends SqlInspectionBase {
  @Override
  protected @Nullable SqlAnnotationVisitor createAnnotationVisitor(@NotNull SqlLanguageDialectEx dialect,
                                                                   @NotNull InspectionManager manager,
                                                                   @NotNull List<ProblemDescriptor> result,
                                                                   boolean onTheFly) {
    return new SqlAnnotationVisitor(manager, dialect, result) {
      @Override
      public void visitSqlFunctionCallExpression(SqlFunctionCallExpression o) {
        super.visitSqlFunctionCallExpression(o);

        // The shared filter from the base inspection decides which calls are skipped before any
        // signature work.
        if (shouldNotCheckElement(o)) return;

        SqlReferenceExpression nameElement = o.getNameElement();
        SqlExpressionList params = o.getParameterList();
        // Calls without a resolved name or without a parameter list cannot be checked and are
        // silently skipped.
        if (nameElement == null || params == null) return;

        SqlFunctionsUtil.ExpressionList[] lists = SqlFunctionsUtil.getOverloads(o);

        // With no known overloads the function cannot be judged, so unknown functions are not
        // flagged here.
        if (lists.length == 0) return;

        // Example: a function with three overloads where the call's two arguments fit none of them
        // leaves this empty and triggers the report.
        JBIterable<SqlFunctionsUtil.ExpressionList> matched =
          JBIterable.of(lists).filter(SqlFunctionsUtil.ExpressionList::isMatched);

        if (matched.isEmpty()) reportProblem(o, nameElement.getName());
      }

      private void reportProblem(@NotNull SqlFunctionCallExpression ex, @NotNull @NlsSafe String name) {
        SqlReferenceExpression nameElement = ex.getNameElement();
        // Highlights just the identifier when there is one, otherwise the whole call expression.
        PsiElement el = ObjectUtils.chooseNotNull(nameElement == null ? null : nameElement.getIdentifier(), ex);

        // Uses unknown-symbol highlighting with the function name in the message and offers no
        // quick fix.
        addDescriptor(myManager.createProblemDescriptor(
          el, SqlBundle.message("inspection.message.could.not.take.such.arguments", name), (LocalQuickFix)null, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, onTheFly
        ));
      }
    };
  }
}
