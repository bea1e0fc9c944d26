package com.intellij.sql.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's entry to SQL services that depend on the dialect.
 */
public class SqlPsiFacade {
  private final Project myProject;

  public SqlPsiFacade(@NotNull Project project) {
    myProject = project;
  }

  public static SqlPsiFacade getInstance(@NotNull Project project) {
    return project.getService(SqlPsiFacade.class);
  }

  /** The analyzer of what statements of the language do when run; null for a language that is no SQL dialect or has none. */
  public @Nullable ExecutionFlowAnalyzer<PsiElement> getExecutionFlowAnalyzer(@NotNull Language language) {
    return language instanceof SqlLanguageDialectEx ? ((SqlLanguageDialectEx)language).getExecutionFlowAnalyzer() : null;
  }
}
