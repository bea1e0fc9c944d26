package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

/**
 * A file of SQL, in one of its dialects.
 */
public interface SqlFile extends PsiFile, SqlElement {
  /** The dialect of the file's SQL. */
  default @org.jetbrains.annotations.NotNull com.intellij.sql.dialects.SqlLanguageDialect getSqlLanguage() {
    // Declared non-null, so the lookup has to yield a dialect for every file.
    return com.intellij.sql.psi.impl.SqlImplUtil.getSqlDialectSafe(this);
  }

  /** Walks the database objects the file defines, each followed by its own objects. */
  default com.intellij.util.containers.JBTreeTraverser<com.intellij.database.model.DasObject> traverser() {
    // The roots are the DasObject elements found at any depth of the file's PSI tree. Below each
    // root come its model children, not its PSI children.
    return com.intellij.util.containers.JBTreeTraverser.<com.intellij.database.model.DasObject>from(o -> o.getDasChildren(null))
      .withRoots(com.intellij.psi.SyntaxTraverser.psiTraverser(this).traverse().filter(com.intellij.database.model.DasObject.class));
  }
}
