/*
 * Checks that an SQL inline handler is enabled for the SQL language and a dialect of it, but not
 * for the catch-all language.
 */
package com.intellij.sql.refactoring.inline;

import com.intellij.database.util.SqlDialects;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlLanguage;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SqlInlineActionHandlerTest {
  @Test
  void inlineHandlersServeSqlAndEveryDialect() {
    // Both abstract methods are stubbed out because only isEnabledForLanguage is under test.
    SqlInlineActionHandler handler = new SqlInlineActionHandler() {
      @Override
      public boolean canInlineElement(PsiElement element) {
        return false;
      }

      @Override
      public void inlineElement(@NotNull Project project, Editor editor, PsiElement element) {
      }
    };
    assertTrue(handler.isEnabledForLanguage(SqlLanguage.INSTANCE));
    assertTrue(handler.isEnabledForLanguage(SqlDialects.getGenericDialect()));
    // Language.ANY is no SQL language, so the handler must refuse it.
    assertFalse(handler.isEnabledForLanguage(com.intellij.lang.Language.ANY));
  }
}
