/*
 * Builds SQL files over a LightVirtualFile holding "select from", which fails to parse, and hands
 * the first error element to SqlErrorQuickFixProvider. The provider is checked by the fixes it
 * registers on a HighlightInfo. Whether the file's view provider is physical decides whether any
 * fix is offered. When one is, choosing a dialect through the fix's static method stores it in the
 * project's dialect mappings.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.database.util.SqlDialects;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A parse error in SQL offers to change the file's dialect.
 */
class SqlErrorQuickFixProviderTest {
  /**
   * Supplies only the project, which is all the file building here asks of it.
   */
  static final PsiManager MANAGER = new PsiManager() {
    @Override
    public @NotNull Project getProject() {
      return SqlTestFiles.PROJECT;
    }
  };

  static PsiErrorElementImpl errorIn(boolean physical) {
    LightVirtualFile vFile = new LightVirtualFile("a.sql", SqlDialects.getGenericDialect(), "select from");
    // The physical flag passed to the view provider is the only thing the two tests vary.
    SqlFileImpl file = new SqlFileImpl(new SingleRootFileViewProvider(MANAGER, vFile, physical), SqlDialects.getGenericDialect());
    // "select from" has no select list, so the parsed tree holds an error element, and the first
    // one is taken.
    return PsiTreeUtil.findChildOfType(file, PsiErrorElementImpl.class);
  }

  static HighlightInfo register(PsiErrorElementImpl error) {
    // The info starts from the error's own description, and the provider adds its fixes to it.
    HighlightInfo info = new HighlightInfo(error.getErrorDescription());
    new SqlErrorQuickFixProvider().registerErrorQuickFix(error, info);
    return info;
  }

  @Test
  void sqlErrorInAPhysicalFileOffersToChangeTheDialect() {
    PsiErrorElementImpl error = errorIn(true);
    HighlightInfo info = register(error);
    // Exactly one fix is registered, and it is the dialect change.
    assertEquals(1, info.getFixes().size());
    ChangeSqlDialectIntentionFix fix = (ChangeSqlDialectIntentionFix)info.getFixes().get(0);
    assertEquals("Change SQL dialect", fix.getText());
    assertTrue(fix.isAvailable(SqlTestFiles.PROJECT, null, error.getContainingFile()));

    // choose stores the dialect for the virtual file in the project's mappings, where the next
    // line reads it back.
    ChangeSqlDialectIntentionFix.choose(SqlTestFiles.PROJECT, error.getContainingFile().getVirtualFile(), SqlDialects.getGenericDialect());
    assertSame(SqlDialects.getGenericDialect(), SqlDialectMappings.getInstance(SqlTestFiles.PROJECT).getMapping(error.getContainingFile().getVirtualFile()));
  }

  @Test
  void errorsInFilesOfNoDiskGetNoFix() {
    // An error in a non-physical file gets no fix at all.
    assertTrue(register(errorIn(false)).getFixes().isEmpty());
  }
}
