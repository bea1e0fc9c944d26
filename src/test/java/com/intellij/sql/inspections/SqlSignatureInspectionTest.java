package com.intellij.sql.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.h2.H2Dialect;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Calls whose arguments fit none of the signatures the dialect (H2, with generic SQL's functions) knows for the function.
 */
class SqlSignatureInspectionTest {
  /** The problems the inspection finds in the text, run as the IDE runs it: its visitor on the parsed file. */
  static List<String> problems(String text) {
    SqlFile file = SqlPsiElementFactory.createROFileFromText(text, H2Dialect.INSTANCE, SqlTestFiles.PROJECT, null);
    ProblemsHolder holder = new ProblemsHolder();
    // The file itself is visited, and the holder collects what the visitor reports.
    file.accept(new SqlSignatureInspection().buildVisitor(holder, true));
    return holder.getResults().stream().map(ProblemDescriptor::getDescriptionTemplate).toList();
  }

  @Test
  void callsThatFitNoSignatureAreReported() {
    // Only the first call is reported: nvl fits two arguments but not one or three.
    assertEquals(List.of("nvl cannot take such arguments"), problems("select nvl(a), nvl(a, 0)"));
    assertEquals(List.of("nvl cannot take such arguments"), problems("select nvl(a, b, c)"));
  }

  @Test
  void optionalRepeatedAndUnknownFunctionsPass() {
    // round's second argument is optional.
    assertEquals(List.of(), problems("select round(1.5), round(1.55, 1)"));
    assertEquals(List.of(), problems("select concat(a, b, c)"));
    // concat repeats its argument but needs at least one.
    assertEquals(List.of("concat cannot take such arguments"), problems("select concat()"));
    assertEquals(List.of(), problems("select my_function(x)"), "no signature known: nothing to check against");
  }
}
