package com.intellij.sql.dialects.functions;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Matches function calls with the signatures the dialect knows for the function.
 */
public final class SqlFunctionsUtil {
  private SqlFunctionsUtil() {
  }

  /**
   * A signature of a function: its parameters by name, how many of the last ones may be left out, and whether the
   * last one may repeat.
   */
  public record Signature(@NotNull String name, @NotNull List<String> parameters, int optional, boolean variadic) {
  }

  /** The arguments of a call set against one signature of its function. */
  public static final class ExpressionList {
    private final Signature mySignature;
    private final List<SqlExpression> myArguments;

    ExpressionList(@NotNull Signature signature, @NotNull List<SqlExpression> arguments) {
      mySignature = signature;
      myArguments = arguments;
    }

    public @NotNull Signature getSignature() {
      return mySignature;
    }

    /** Whether the call gives the signature as many arguments as it takes. */
    public boolean isMatched() {
      int count = myArguments.size();
      int max = mySignature.parameters().size();
      // Example: 3 parameters with optional 1 match 2 or 3 arguments. If variadic, they match 2 or
      // more.
      if (count < max - mySignature.optional()) return false;
      return mySignature.variadic() || count <= max;
    }
  }

  /** The call's arguments set against each signature of the called function; none for a function not known. */
  public static ExpressionList @NotNull [] getOverloads(@NotNull SqlFunctionCallExpression call) {
    SqlReferenceExpression name = call.getNameElement();
    String functionName = name == null ? null : name.getName();
    // A call with no name gets no overloads.
    if (functionName == null) return new ExpressionList[0];
    SqlExpressionList parameters = call.getParameterList();
    // No parameter list counts as zero arguments. Only expression children count, so commas and
    // comments do not.
    List<SqlExpression> arguments = parameters == null ? List.of() : PsiTreeUtil.getChildrenOfTypeAsList(parameters, SqlExpression.class);
    // There is one entry per signature, matched or not, in the data's order with generic SQL
    // first. Callers filter with isMatched.
    return SqlImplUtil.getSqlDialectSafe(call).getFunctionSignatures(functionName).stream()
      .map(signature -> new ExpressionList(signature, arguments))
      .toArray(ExpressionList[]::new);
  }
}
