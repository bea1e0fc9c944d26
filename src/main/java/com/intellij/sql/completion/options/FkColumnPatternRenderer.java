package com.intellij.sql.completion.options;

import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextFieldCellRenderer;

/**
 * Shows the column patterns of the foreign key rules as text of the pattern language.
 */
final class FkColumnPatternRenderer extends EditorTextFieldCellRenderer {
  private final SqlCodeCompletionOptionPanel myPanel;

  FkColumnPatternRenderer(SqlCodeCompletionOptionPanel panel, Project project, Language language, Disposable parent) {
    // The text is highlighted as the given language in the project, and the renderer lives until
    // the parent is disposed.
    super(project, language, parent);
    myPanel = panel;
  }
}
