/*
 * Checks an inspection base that serves two callers from one visitor: the editor gets
 * ProblemDescriptors from checkFile, and a query validation pass gets plain message strings from
 * getValidationErrors. NoDrop reports each statement whose text starts with "drop". The last case
 * expects findings to go through reportIssue, because addDescriptor throws.
 */
package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlStatement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * An inspection that also checks console queries: found problems are descriptors in the editor and messages for the
 * console.
 */
class SqlQueryValidatorInspectionTest {
  /** Reports each DROP statement. */
  static class NoDrop extends SqlQueryValidatorInspectionBase {
    /**
     * The isQueryValidationPass flag is handed to the Visitor, so the same visitSqlStatement code
     * feeds both outputs.
     */
    @Override
    protected @Nullable Visitor createVisitor(@NotNull SqlLanguageDialectEx dialect, @NotNull InspectionManager manager,
                                              @NotNull List<ProblemDescriptor> result, boolean onTheFly, boolean isQueryValidationPass) {
      return new Visitor(manager, dialect, result, onTheFly, isQueryValidationPass) {
        @Override
        public void visitSqlStatement(SqlStatement statement) {
          // substring(5) drops the five characters "drop", so "drop table t1" becomes the message
          // "drops table t1".
          if (statement.getText().startsWith("drop")) reportIssue(statement, "drops " + statement.getText().substring(5));
        }
      };
    }
  }

  /**
   * Each call parses a fresh file: one SELECT, which is not reported, and two DROPs, which are.
   */
  static SqlFile script() {
    return SqlTestFiles.parse(SqlDialects.getGenericDialect(), "select 1\ndrop table t1\ndrop table t2");
  }

  @Test
  void validationPassGivesMessagesAndTheInspectionDescriptors() {
    NoDrop inspection = new NoDrop();
    // The messages are copied into a list so their order is compared: one per DROP, in text order.
    assertEquals(List.of("drops table t1", "drops table t2"), List.copyOf(inspection.getValidationErrors(script())));

    SqlFile file = script();
    // In the editor run, each descriptor points at the DROP statement element and uses the message
    // as its description template.
    ProblemDescriptor[] problems = inspection.checkFile(file, InspectionManager.getInstance(SqlTestFiles.PROJECT), true);
    assertEquals(2, problems.length);
    assertEquals("drop table t1", problems[0].getPsiElement().getText());
    assertEquals("drops table t2", problems[1].getDescriptionTemplate());
    // A file with no SQL statements yields null rather than an empty array.
    assertNull(inspection.checkFile(SqlTestFiles.file(SqlDialects.getGenericDialect()), InspectionManager.getInstance(SqlTestFiles.PROJECT), true),
               "a file of no SQL");
  }

  @Test
  void findingsGoThroughReportIssueOnly() {
    // The visitor is built with an empty List.of() result and no validation pass.
    SqlQueryValidatorInspectionBase.Visitor visitor =
      new SqlQueryValidatorInspectionBase.Visitor(InspectionManager.getInstance(SqlTestFiles.PROJECT), SqlDialects.getGenericDialect(), List.of(), true, false);
    // Calling addDescriptor directly throws UnsupportedOperationException, which leaves
    // reportIssue as the way to record a finding.
    assertThrows(UnsupportedOperationException.class, () -> visitor.addDescriptor(null));
  }
}
