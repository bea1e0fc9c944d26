package com.intellij.sql.intentions;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlTableType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Expands * into the list of the columns it stands for.
 */
public final class SqlExpandColumnListIntention {
  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private SqlExpandColumnListIntention() {
  }

  /** The columns of the row type, each written as the dialect names it, separated by commas. */
  public static @NotNull String getAllColumnsList(@Nullable Project project, @NotNull PsiElement context, @NotNull SqlTableType type,
                                                  @NotNull SqlLanguageDialect dialect) {
    // For columns id and name this gives "id, name"; a type with no columns gives an empty string.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < type.getColumnCount(); i++) {
      if (i > 0) sb.append(", ");
      String name = type.getColumnName(i);
      // Names are quoted only by an SqlLanguageDialectEx dialect; any other dialect gets each name
      // exactly as the type holds it.
      sb.append(dialect instanceof SqlLanguageDialectEx ex ? ex.quoteIdentifier(project, name, ObjectKind.COLUMN) : name);
    }
    return sb.toString();
  }
}
