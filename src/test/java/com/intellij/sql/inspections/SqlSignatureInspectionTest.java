package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlExpressionImpl;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Calls whose arguments fit none of the signatures the dialect knows for the function.
 */
class SqlSignatureInspectionTest {
  static final SqlLanguageDialectEx DIALECT = new SqlLanguageDialectEx("SignatureTest") {
    @Override
    public @NotNull List<SqlFunctionsUtil.Signature> getFunctionSignatures(@NotNull String name) {
      return switch (name) {
        case "nvl" -> List.of(new SqlFunctionsUtil.Signature("nvl", List.of("value", "fallback"), 0, false));
        case "concat" -> List.of(new SqlFunctionsUtil.Signature("concat", List.of("text"), 0, true));
        case "round" -> List.of(new SqlFunctionsUtil.Signature("round", List.of("value", "digits"), 1, false));
        default -> List.of();
      };
    }
  };

  static class Name extends SqlExpressionImpl implements SqlReferenceExpression {
    Name(String name) {
      super(SqlCompositeElementTypes.SQL_SHORT_REFERENCE);
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, name));
    }

    @Override
    public @NotNull SqlReferenceElementType getReferenceElementType() {
      return SqlCompositeElementTypes.SQL_SHORT_REFERENCE;
    }
  }

  static class Args extends SqlExpressionImpl implements SqlExpressionList {
    Args(String... args) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, "("));
      for (String arg : args) {
        SqlExpressionImpl e = new SqlExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION);
        e.rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, arg));
        rawAddChildren(e);
      }
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, ")"));
    }
  }

  static class Call extends SqlExpressionImpl implements SqlFunctionCallExpression {
    Call(String name, String... args) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(new Name(name), new Args(args));
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlFunctionCallExpression(this);
    }
  }

  static class File extends SqlTestFiles.TestFile implements SqlFile {
    File(Call... calls) {
      super(DIALECT);
      rawAddChildren(calls);
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }
  }

  static List<String> problems(Call... calls) {
    ProblemDescriptor[] found = new SqlSignatureInspection().checkFile(new File(calls), InspectionManager.getInstance(SqlTestFiles.PROJECT), true);
    return java.util.Arrays.stream(found).map(ProblemDescriptor::getDescriptionTemplate).toList();
  }

  @Test
  void callsThatFitNoSignatureAreReported() {
    assertEquals(List.of("nvl cannot take such arguments"), problems(new Call("nvl", "a"), new Call("nvl", "a", "0")));
    assertEquals(List.of("nvl cannot take such arguments"), problems(new Call("nvl", "a", "b", "c")));
  }

  @Test
  void optionalRepeatedAndUnknownFunctionsPass() {
    assertEquals(List.of(), problems(new Call("round", "1.5"), new Call("round", "1.55", "1")));
    assertEquals(List.of(), problems(new Call("concat", "a", "b", "c")));
    assertEquals(List.of("concat cannot take such arguments"), problems(new Call("concat")));
    assertEquals(List.of(), problems(new Call("my_function", "x")), "no signature known: nothing to check against");
  }
}
