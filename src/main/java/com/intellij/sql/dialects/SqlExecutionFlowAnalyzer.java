package com.intellij.sql.dialects;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.psi.ExecutionFlowAnalyzer;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlStatement;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tells what a parsed statement does by the word it begins with: INSERT, UPDATE, DELETE and MERGE change data;
 * CREATE, ALTER, DROP, TRUNCATE, GRANT and REVOKE the database; CALL and EXEC call a routine; a query only reads,
 * unless it calls a function the dialect does not know (a routine of the database). Any other statement may change
 * something. Blocks and other statements that hold statements are judged by those.
 */
public final class SqlExecutionFlowAnalyzer implements ExecutionFlowAnalyzer<PsiElement> {
  public static final SqlExecutionFlowAnalyzer INSTANCE = new SqlExecutionFlowAnalyzer();

  /**
   * Keys are upper case; the first token is upper-cased in the root locale before lookup. "("
   * counts as a query, as in a parenthesized SELECT.
   */
  private static final Map<String, Flow> FLOWS = Map.ofEntries(
    Map.entry("SELECT", Flow.PURE), Map.entry("WITH", Flow.PURE), Map.entry("VALUES", Flow.PURE), Map.entry("(", Flow.PURE),
    Map.entry("INSERT", Flow.DML), Map.entry("UPDATE", Flow.DML), Map.entry("DELETE", Flow.DML), Map.entry("MERGE", Flow.DML),
    Map.entry("CREATE", Flow.DDL), Map.entry("ALTER", Flow.DDL), Map.entry("DROP", Flow.DDL), Map.entry("TRUNCATE", Flow.DDL),
    Map.entry("GRANT", Flow.DDL), Map.entry("REVOKE", Flow.DDL),
    Map.entry("CALL", Flow.ROUTINE), Map.entry("EXEC", Flow.ROUTINE), Map.entry("EXECUTE", Flow.ROUTINE));

  private SqlExecutionFlowAnalyzer() {
  }

  @Override
  public boolean isAcceptable(@NotNull PsiElement element) {
    // Only innermost statements are analysed; a statement holding others is judged by those.
    return element instanceof SqlStatement && PsiTreeUtil.findChildOfType(element, SqlStatement.class) == null;
  }

  @Override
  public @NotNull Flow analyze(@NotNull PsiElement element) {
    // Only the first leaf decides. A statement whose first leaf is not one of these words, such as
    // a comment, counts as COMMON.
    PsiElement first = PsiTreeUtil.getDeepestFirst(element);
    Flow flow = first == null ? null : FLOWS.get(first.getText().toUpperCase(Locale.ROOT));
    // Unknown first words, such as SET or BEGIN, may change anything.
    if (flow == null) return Flow.COMMON;
    if (flow != Flow.PURE) return flow;
    // One call to a function with no overload the dialect knows is enough to treat the query as
    // calling a routine.
    for (SqlFunctionCallExpression call : PsiTreeUtil.findChildrenOfType(element, SqlFunctionCallExpression.class)) {
      if (SqlFunctionsUtil.getOverloads(call).length == 0) return Flow.ROUTINE;
    }
    return Flow.PURE;
  }
}
