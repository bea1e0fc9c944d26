package com.intellij.sql.psi.impl;

import com.intellij.lang.Language;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.sql.dialects.SqlDialects;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers the SQL tree's nodes share.
 */
public final class SqlImplUtil {
  private SqlImplUtil() {
  }

  /** The direct children of the element, in source order. */
  public static @NotNull JBIterable<PsiElement> childrenIt(@NotNull PsiElement element) {
    return JBIterable.generate(element.getFirstChild(), PsiElement::getNextSibling);
  }

  /** The direct children that carry SQL: whitespace and comments are left out. */
  public static @NotNull JBIterable<PsiElement> sqlChildren(@NotNull PsiElement element) {
    return childrenIt(element).filter(e -> !(e instanceof PsiWhiteSpace) && !(e instanceof PsiComment));
  }

  /**
   * The dialect of the element: its own language when that is a full SQL dialect, else its file's, else generic SQL.
   */
  public static @NotNull SqlLanguageDialectEx getSqlDialectSafe(@Nullable PsiElement element) {
    if (element == null) return SqlDialects.getGenericDialect();
    Language language = element.getLanguage();
    if (language instanceof SqlLanguageDialectEx) return (SqlLanguageDialectEx)language;
    PsiFile file = element.getContainingFile();
    Language fileLanguage = file == null || file == element ? null : file.getLanguage();
    if (fileLanguage instanceof SqlLanguageDialectEx) return (SqlLanguageDialectEx)fileLanguage;
    return SqlDialects.getGenericDialect();
  }

  /** The database types of values in the element's dialect. */
  public static @NotNull SqlDasTypeService getTypeService(@Nullable PsiElement element) {
    return new SqlDasTypeService(getSqlDialectSafe(element).getTypeSystem());
  }

  /** Lets the visitor visit each SQL child of the element. */
  public static void acceptChildren(@NotNull PsiElement element, @NotNull SqlVisitor visitor) {
    for (PsiElement child : childrenIt(element)) {
      if (child instanceof SqlElement) ((SqlElement)child).accept(visitor);
      else child.accept(visitor);
    }
  }
}
