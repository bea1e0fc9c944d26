package com.intellij.sql.completion.options;

import com.intellij.openapi.project.Project;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a column pattern of a foreign key rule as text; an empty cell is edited as "".
 */
final class FkColumnPatternEditor extends DefaultCellEditor {
  private final SqlCodeCompletionOptionPanel myPanel;
  private final Project myProject;

  FkColumnPatternEditor(SqlCodeCompletionOptionPanel panel, Project project) {
    super(new JTextField());
    myPanel = panel;
    myProject = project;
  }

  @Override
  public Object getCellEditorValue() {
    Object value = super.getCellEditorValue();
    // A null editor value becomes "", so the cell gets an empty pattern instead of null.
    return value == null ? "" : value;
  }
}
