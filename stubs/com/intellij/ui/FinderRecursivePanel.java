// Stand-in for the IDE platform's FinderRecursivePanel: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.List;

public abstract class FinderRecursivePanel<T> extends JPanel {
  private final Project myProject;

  protected FinderRecursivePanel(FinderRecursivePanel<?> parent) {
    this(parent.getProject(), parent, null);
  }

  protected FinderRecursivePanel(Project project, FinderRecursivePanel<?> parent, String groupId) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  protected abstract List<T> getListItems();

  protected abstract String getItemText(T t);

  protected abstract boolean hasChildren(T t);

  protected abstract JComponent createRightComponent(T t);

  protected Icon getItemIcon(T t) {
    return null;
  }
}
