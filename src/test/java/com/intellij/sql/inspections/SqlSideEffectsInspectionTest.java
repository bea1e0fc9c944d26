package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.ExecutionFlowAnalyzer;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Statements of a file whose console runs on a read-only data source, judged by the dialect's execution flow analyzer.
 */
class SqlSideEffectsInspectionTest {
  /** Tells the flow from the statement's first word, as the dialect's analyzer would from the parsed statement. */
  static final ExecutionFlowAnalyzer<PsiElement> ANALYZER = new ExecutionFlowAnalyzer<>() {
    @Override
    public boolean isAcceptable(@NotNull PsiElement element) {
      return element instanceof SqlStatement;
    }

    @Override
    public @NotNull Flow analyze(@NotNull PsiElement element) {
      return switch (element.getText().split(" ")[0]) {
        case "select" -> Flow.PURE;
        case "insert" -> Flow.DML;
        case "drop" -> Flow.DDL;
        case "call" -> Flow.ROUTINE;
        default -> Flow.COMMON;
      };
    }
  };

  static final SqlLanguageDialectEx DIALECT = new SqlLanguageDialectEx("SideEffectsTest") {
    @Override
    public ExecutionFlowAnalyzer<PsiElement> getExecutionFlowAnalyzer() {
      return ANALYZER;
    }
  };

  static final IElementType STATEMENT = new IElementType("STATEMENT", DIALECT);

  static final Project PROJECT = new Project() {
    final SqlPsiFacade myFacade = new SqlPsiFacade(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == SqlPsiFacade.class ? serviceClass.cast(myFacade) : null;
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  static class Statement extends SqlCompositeElementImpl implements SqlStatement {
    Statement(String text) {
      super(STATEMENT);
      rawAddChildren(new LeafPsiElement(STATEMENT, text));
    }
  }

  static class File extends SqlTestFiles.TestFile implements SqlFile {
    final VirtualFile myVirtualFile = new LightVirtualFile("console.sql", DIALECT, "");

    File(String... statements) {
      super(DIALECT);
      for (String statement : statements) rawAddChildren(new Statement(statement));
    }

    @Override
    public @NotNull Project getProject() {
      return PROJECT;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return myVirtualFile;
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }
  }

  static ProblemDescriptor[] check(File file) {
    return new SqlSideEffectsInspection().checkFile(file, InspectionManager.getInstance(PROJECT), true);
  }

  static List<String> messages(ProblemDescriptor[] found) {
    return Arrays.stream(found).map(ProblemDescriptor::getDescriptionTemplate).toList();
  }

  @Test
  void readOnlyConsoleWarnsOfChangesUntilTheFixTurnsReadOnlyOff() {
    File file = new File("select 1", "insert into t values (1)", "drop table t", "call p()", "vacuum");
    LocalDataSource dataSource = new LocalDataSource("local");
    dataSource.setReadOnly(true);
    file.getVirtualFile().putUserData(JdbcConsoleProvider.CONSOLE_KEY, new JdbcConsole(PROJECT, dataSource));

    ProblemDescriptor[] found = check(file);
    assertEquals(List.of("This statement will change data", "This statement will change the database",
                         "This routine may cause side effects", "This statement may cause side effects"), messages(found));
    assertEquals("insert into t values (1)", found[0].getPsiElement().getText());

    LocalQuickFix fix = (LocalQuickFix)found[0].getFixes()[0];
    assertEquals("Turn read-only mode off", fix.getName());
    fix.applyFix(PROJECT, found[0]);
    assertFalse(dataSource.isReadOnly());
    assertEquals(List.of(), messages(check(file)));
  }

  @Test
  void noWarningWithoutAValidConsoleOrOnAWritableSource() {
    File file = new File("insert into t values (1)");
    assertEquals(List.of(), messages(check(file)), "no console attached");

    JdbcConsole console = new JdbcConsole(PROJECT, new LocalDataSource("local"));
    file.getVirtualFile().putUserData(JdbcConsoleProvider.CONSOLE_KEY, console);
    assertEquals(List.of(), messages(check(file)), "writable data source");

    console.getDataSource().setReadOnly(true);
    assertEquals(1, check(file).length);
    console.dispose();
    assertEquals(List.of(), messages(check(file)), "closed console");
  }
}
