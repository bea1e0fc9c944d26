/*
 * A quick fix for SQL files that lets the user pick one of the top-level SQL dialects from a popup
 * and maps the file to it. The text, family name and popup title all come from one bundle message.
 * The chosen dialect is stored per virtual file through SqlDialectMappings in choose.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.database.util.SqlDialects;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.sql.SqlBundle;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Fix for SQL the dialect of its file cannot parse: lets the user pick another dialect for the file.
 */
public class ChangeSqlDialectIntentionFix implements IntentionAction {
  @Override
  public @NotNull String getText() {
    return SqlBundle.message("intention.change.sql.dialect");
  }

  @Override
  public @NotNull String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Needs a SQL-dialect file backed by a virtual file, because the mapping is kept for each
    // virtual file.
    return file != null && file.getVirtualFile() != null && file.getLanguage() instanceof SqlLanguageDialect;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) return;
    List<SqlLanguageDialect> dialects = SqlDialects.getTopLevelSqlDialects();
    BaseListPopupStep<SqlLanguageDialect> step =
      new BaseListPopupStep<>(getText(), dialects.toArray(new SqlLanguageDialect[0])) {
        @Override
        public PopupStep<?> onChosen(SqlLanguageDialect selectedValue, boolean finalChoice) {
          choose(project, virtualFile, selectedValue);
          // FINAL_CHOICE closes the popup on the first pick, since the list has no submenus.
          return FINAL_CHOICE;
        }
      };
    // The popup is placed relative to the editor.
    JBPopupFactory.getInstance().createListPopup(step).showInBestPositionFor(editor);
  }

  /** Makes the dialect the file's. */
  static void choose(@NotNull Project project, @NotNull VirtualFile file, @NotNull SqlLanguageDialect dialect) {
    SqlDialectMappings.getInstance(project).setMapping(file, dialect);
  }

  @Override
  public boolean startInWriteAction() {
    // Runs outside a write action: it only shows a popup, and the mapping is set later, once the
    // user picks.
    return false;
  }
}
