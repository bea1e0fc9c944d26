// Stand-in for the IDE platform's FinderRecursivePanel: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.List;

public abstract class FinderRecursivePanel<T> extends JPanel
  implements com.intellij.openapi.actionSystem.DataProvider, com.intellij.openapi.Disposable {
  private final Project myProject;
  private T mySelectedValue;

  protected FinderRecursivePanel(FinderRecursivePanel<?> parent) {
    this(parent.getProject(), parent, null);
  }

  /**
   * Parent and group are ignored and no list is built here; the platform's panel lists
   * getListItems and shows createRightComponent for the selection.
   */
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

  public T getSelectedValue() {
    return mySelectedValue;
  }

  public void setSelectedValue(T value) {
    mySelectedValue = value;
  }

  /** The right pane when nothing is selected. */
  protected JComponent createDefaultRightComponent() {
    return null;
  }

  /** Renders one row; by default its text. */
  protected void doCustomizeCellRenderer(SimpleColoredComponent comp, javax.swing.JList list, T value, int index, boolean selected,
                                         boolean hasFocus) {
    comp.append(getItemText(value));
  }

  @Override
  public Object getData(String dataId) {
    return null;
  }

  @Override
  public void dispose() {
  }
}
