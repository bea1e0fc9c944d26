package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlStatementImpl;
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
    @Override
    protected @Nullable Visitor createVisitor(@NotNull SqlLanguageDialectEx dialect, @NotNull InspectionManager manager,
                                              @NotNull List<ProblemDescriptor> result, boolean onTheFly, boolean isQueryValidationPass) {
      return new Visitor(manager, dialect, result, onTheFly, isQueryValidationPass) {
        @Override
        public void visitSqlStatement(SqlStatement statement) {
          if (statement.getText().startsWith("drop")) reportIssue(statement, "drops " + statement.getText().substring(5));
        }
      };
    }
  }

  static class File extends SqlTestFiles.TestFile implements SqlFile {
    File() {
      super(SqlDialects.getGenericDialect());
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }
  }

  static SqlStatementImpl statement(String text) {
    SqlStatementImpl statement = new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT);
    statement.rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, text));
    return statement;
  }

  static File script() {
    File file = new File();
    file.rawAddChildren(statement("select 1"), new PsiWhiteSpaceImpl("\n"), statement("drop t1"), new PsiWhiteSpaceImpl("\n"), statement("drop t2"));
    return file;
  }

  @Test
  void validationPassGivesMessagesAndTheInspectionDescriptors() {
    NoDrop inspection = new NoDrop();
    assertEquals(List.of("drops t1", "drops t2"), List.copyOf(inspection.getValidationErrors(script())));

    File file = script();
    ProblemDescriptor[] problems = inspection.checkFile(file, InspectionManager.getInstance(SqlTestFiles.PROJECT), true);
    assertEquals(2, problems.length);
    assertEquals("drop t1", problems[0].getPsiElement().getText());
    assertEquals("drops t2", problems[1].getDescriptionTemplate());
    assertNull(inspection.checkFile(SqlTestFiles.file(SqlDialects.getGenericDialect()), InspectionManager.getInstance(SqlTestFiles.PROJECT), true),
               "a file of no SQL");
  }

  @Test
  void findingsGoThroughReportIssueOnly() {
    SqlQueryValidatorInspectionBase.Visitor visitor =
      new SqlQueryValidatorInspectionBase.Visitor(InspectionManager.getInstance(SqlTestFiles.PROJECT), SqlDialects.getGenericDialect(), List.of(), true, false);
    assertThrows(UnsupportedOperationException.class, () -> visitor.addDescriptor(null));
  }
}
