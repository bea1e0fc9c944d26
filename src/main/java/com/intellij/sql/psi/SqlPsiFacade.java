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

  /**
   * One notebook manager per facade, made eagerly. It keeps no state of its own.
   */
  private final SqlNotebookManager myNotebookManager = new SqlNotebookManager();

  public @NotNull SqlNotebookManager getNotebookManager() {
    return myNotebookManager;
  }

  public static SqlPsiFacade getInstance(@NotNull Project project) {
    // A project-level service, so each project has its own facade and its own notebook manager.
    return project.getService(SqlPsiFacade.class);
  }

  /** The analyzer of what statements of the language do when run; null for a language that is no SQL dialect or has none. */
  public @Nullable ExecutionFlowAnalyzer<PsiElement> getExecutionFlowAnalyzer(@NotNull Language language) {
    // Only dialects that extend SqlLanguageDialectEx carry an analyzer. SqlLanguage itself, being
    // a plain Language, gives null.
    return language instanceof SqlLanguageDialectEx ? ((SqlLanguageDialectEx)language).getExecutionFlowAnalyzer() : null;
  }

  /** A read-only file of the dialect with the text. */
  public @NotNull SqlFile createROFile(@NotNull com.intellij.sql.dialects.SqlLanguageDialect dialect, @NotNull String text) {
    return com.intellij.sql.psi.impl.SqlPsiElementFactory.createROFileFromText(text, dialect, myProject, null);
  }

  /**
   * A fragment of the dialect holding the text parsed as one element of the type (an expression when no type is given),
   * its references seen from the context.
   */
  public @NotNull SqlCodeFragment createExpressionFragment(@NotNull com.intellij.sql.dialects.SqlLanguageDialect dialect,
                                                           @Nullable PsiElement context,
                                                           @Nullable com.intellij.psi.tree.IElementType type,
                                                           @NotNull String text) {
    // A null type falls back to SQL_EXPRESSION, so the text is parsed as a single expression.
    return com.intellij.sql.psi.impl.SqlPsiElementFactory.createFragmentFromText(
      text, dialect, type != null ? type : SqlCompositeElementTypes.SQL_EXPRESSION, myProject, context);
  }

  /** The SQL dialect set for the file in the project's dialect mappings; null for none. */
  public @Nullable com.intellij.sql.dialects.SqlLanguageDialect getConfiguredSqlLanguageDialect(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
    // Reads only the project's dialect mappings for the file. A file with no mapping gives null.
    return com.intellij.sql.dialects.SqlDialectMappings.getInstance(myProject).getMapping(file);
  }
}
