// Stand-in for the IDE platform's EditorTextFieldCellRenderer: a table cell shown as the text of its value.
package com.intellij.ui;

import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.table.DefaultTableCellRenderer;

public abstract class EditorTextFieldCellRenderer extends DefaultTableCellRenderer {
  private final Project myProject;
  private final Language myLanguage;

  protected EditorTextFieldCellRenderer(Project project, Language language, Disposable parent) {
    myProject = project;
    myLanguage = language;
  }

  public Project getProject() {
    return myProject;
  }

  public Language getLanguage() {
    return myLanguage;
  }
}
