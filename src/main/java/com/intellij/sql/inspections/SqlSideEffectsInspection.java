/*
 * Flags SQL elements that may change data or schema when the file's console is bound to a
 * read-only data source. For each element it finds the language's execution flow analyzer and the
 * console's data source, then asks the analyzer whether the element is pure. Non-pure flows are
 * turned into a message by a shared transformer, and the warning carries a quick fix that switches
 * the data source out of read-only mode.
 */
package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.sql.SqlBundle;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.ExecutionFlowAnalyzer;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.util.ThreeState;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlSideEffectsInspection extends SqlInspectionBase {
  /**
   * Maps each kind of impure flow to its warning text: generic side effects, data changes (DML),
   * schema changes (DDL) or routine calls. It is public and static, so other code can reuse the
   * same wording.
   */
  public static final ExecutionFlowAnalyzer.FlowTransformer<@InspectionMessage String> TRANSFORMER =
    new ExecutionFlowAnalyzer.FlowTransformer<String>() {
      @Override
      public @InspectionMessage String common() {
        return SqlBundle.message("inspection.message.this.statement.may.cause.side.effects");
      }

      @Override
      public @InspectionMessage String dml() {
        return SqlBundle.message("inspection.message.this.statement.will.lead.to.modification.data");
      }

      @Override
      public @InspectionMessage String ddl() {
        return SqlBundle.message("inspection.message.this.statement.will.lead.to.modification.database");
      }

      @Override
      public @InspectionMessage String routine() {
        return SqlBundle.message("inspection.message.this.routine.may.cause.side.effects");
      }
    };

  @Override
  protected @Nullable SqlAnnotationVisitor createAnnotationVisitor(@NotNull SqlLanguageDialectEx dialect,
                                                                   @NotNull InspectionManager manager,
                                                                   @NotNull List<ProblemDescriptor> result,
                                                                   boolean onTheFly) {
    return new SqlAnnotationVisitor(manager, dialect, result) {
      @Override
      public void visitSqlElement(SqlElement o) {
        // The superclass visit runs first so its own handling is kept before the side-effect
        // check.
        super.visitSqlElement(o);

        ExecutionFlowAnalyzer<PsiElement> analyzer =
          SqlPsiFacade.getInstance(o.getProject()).getExecutionFlowAnalyzer(o.getLanguage());
        // Languages without a flow analyzer are skipped entirely.
        if (analyzer == null) {
          return;
        }

        VirtualFile file = o.getContainingFile().getVirtualFile();
        // The console is looked up from the project and the file's virtual file; with no valid
        // console there is no data source and nothing is reported.
        JdbcConsole console = JdbcConsoleProvider.getValidConsole(o.getProject(), file);

        LocalDataSource dataSource = console == null ? null : console.getDataSource();
        // Warnings appear only when the data source is marked read-only and the analyzer accepts
        // this element; writable sources never trigger the check.
        if (dataSource != null && dataSource.isReadOnly() && analyzer.isAcceptable(o)) {
          ExecutionFlowAnalyzer.Flow flow = analyzer.analyze(o);

          // Only a definite YES counts as pure; NO and UNSURE both go on to be reported.
          if (flow.isPure() == ThreeState.YES) return;

          String reason = flow.transform(TRANSFORMER);

          // A null message means the flow maps to no warning text, so nothing is registered.
          if (reason == null) {
            return;
          }

          LocalQuickFix fix = new MakeDataSourceWritable(dataSource);
          // Registered as a weak warning with the quick fix attached.
          addDescriptor(myManager.createProblemDescriptor(
            o, reason, true, ProblemHighlightType.WEAK_WARNING, onTheFly, fix
          ));
        }
      }
    };
  }

  /**
   * Quick fix holding the data source found when the problem was created; applying it clears that
   * source's read-only flag. The project and descriptor arguments are not used.
   */
  public static class MakeDataSourceWritable implements LocalQuickFix {
    private final @NotNull LocalDataSource myDataSource;

    public MakeDataSourceWritable(@NotNull LocalDataSource dataSource) {
      myDataSource = dataSource;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      myDataSource.setReadOnly(false);
    }

    @Override
    public @Nls @NotNull String getName() {
      return SqlBundle.message("disable.read.only.mode");
    }

    @Override
    public @Nls @NotNull String getFamilyName() {
      return SqlBundle.message("sql.quickfix.family");
    }
  }
}
