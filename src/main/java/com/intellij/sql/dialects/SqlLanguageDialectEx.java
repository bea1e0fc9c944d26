package com.intellij.sql.dialects;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.sql.editor.SqlCloseBlockProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialect with the full set of services the SQL editor asks of it.
 */
public abstract class SqlLanguageDialectEx extends SqlLanguageDialect {
  protected SqlLanguageDialectEx(@NotNull String id) {
    super(id);
  }

  /**
   * The name as it must be written in this dialect to name an object of the kind: as it is when it is a plain
   * identifier, else in double quotes, a double quote inside doubled.
   */
  public @NotNull String quoteIdentifier(@Nullable Project project, @NotNull String name, @Nullable ObjectKind kind) {
    boolean plain = !name.isEmpty() && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_');
    for (int i = 0; plain && i < name.length(); i++) {
      char c = name.charAt(i);
      plain = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@' || c == '#';
    }
    return plain ? name : '"' + name.replace("\"", "\"\"") + '"';
  }

  /** The signatures of the function of that name known in this dialect; none for a function not known. */
  public @NotNull java.util.List<com.intellij.sql.dialects.functions.SqlFunctionsUtil.Signature> getFunctionSignatures(@NotNull String name) {
    return java.util.List.of();
  }

  /** The processors that close a block on Enter in this dialect, or null when it has none. */
  public @Nullable SqlCloseBlockProcessor[] getEnterHandlerBlockProcessors() {
    return null;
  }

  /** What tells what statements of this dialect do when run; null when the dialect has none. */
  public @Nullable com.intellij.sql.psi.ExecutionFlowAnalyzer<com.intellij.psi.PsiElement> getExecutionFlowAnalyzer() {
    return null;
  }

  /** Where names are looked up when the file sets no scope of its own: in the data source and the ones it extends. */
  public @NotNull com.intellij.database.util.TreePattern getDefaultImports(@Nullable com.intellij.database.psi.DbDataSource ds) {
    return new com.intellij.database.util.TreePattern(SqlImportUtil.optAr(SqlImportUtil.createDataSources(SqlImportUtil.getRealDsNames(ds))));
  }
}
