package com.intellij.database.view.editors;

import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.JBUI;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * The editor of a table: its tabs of columns, keys, indices and foreign keys.
 */
public class DatabaseTableEditor extends DatabaseEditorBaseEx implements Disposable {
  private final Project myProject;
  private final DatabaseEditorContext myContext;
  private final TableEditorModel myTableModel;

  public DatabaseTableEditor(@NotNull Project project, @NotNull DatabaseEditorContext context, @NotNull TableEditorModel tableModel) {
    myProject = project;
    myContext = context;
    myTableModel = tableModel;
  }

  private final DatabaseEditorState myState = new DatabaseEditorState();
  /**
   * Tabs in the order they were added. getComponent shows the enabled ones in this order, and
   * startItemEditing and fromModelToUi go through them in it.
   */
  private final List<TabProvider> myTabs = new ArrayList<>();

  /** The state the editors of the table's objects share. */
  public @NotNull DatabaseEditorState getState() {
    return myState;
  }

  public void addTab(@NotNull TabProvider tab) {
    myTabs.add(tab);
  }

  public @NotNull List<TabProvider> getTabs() {
    return myTabs;
  }

  /** The enabled tabs, each under its title. */
  @Override
  public @NotNull JComponent getComponent() {
    // A new pane is built on each call, and each enabled tab's getComponent is asked again.
    JTabbedPane pane = new JTabbedPane();
    for (TabProvider tab : myTabs) {
      // A disabled tab is left out of the pane but still gets updateFromModel and startItemEditing
      // calls.
      if (tab.isTabEnabled()) pane.addTab(tab.getTabTitle(), tab.getComponent());
    }
    return pane;
  }

  /** Starts editing the object in the tab it belongs to; null when no tab has an editor of it. */
  public @Nullable DatabaseEditorBaseEx startItemEditing(@NotNull DeObject object) {
    for (TabProvider tab : myTabs) {
      // The first tab that claims the object decides. Its null result is returned as it is, and
      // later tabs are not asked.
      if (tab.isMyObject(object)) return tab.startItemEditing(object);
    }
    return null;
  }

  /** Shows the model's state again in every tab. */
  public void fromModelToUi() {
    for (TabProvider tab : myTabs) {
      tab.updateFromModel();
    }
  }

  @Override
  public void dispose() {
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull DatabaseEditorContext getContext() {
    return myContext;
  }

  public @NotNull TableEditorModel getTableModel() {
    return myTableModel;
  }

  /** The table being edited. */
  public @NotNull DeTable getTable() {
    return myTableModel.getObject();
  }

  /** The border around the component of each tab. */
  public @NotNull Border getTabComponentBorder() {
    // 4 pixels at top and bottom and 4 at left and right, scaled by JBUI for the screen.
    return JBUI.Borders.empty(4, 4);
  }

  /** One tab of the editor: it shows part of the table and writes the user's changes into the table's model. */
  public abstract static class TabProvider {
    /**
     * Tabs start enabled; only a subclass can turn one off.
     */
    private boolean myTabEnabled = true;

    /** Adapts the tab to what the editor allows. */
    public abstract void configure(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps);

    /** Starts editing the object in the tab; null when the tab has no editor of it. */
    public abstract @Nullable DatabaseEditorBaseEx startItemEditing(@NotNull DeObject any);

    /**
     * Whether startItemEditing goes to this tab; the editor stops at the first tab that answers
     * true.
     */
    public abstract boolean isMyObject(@NotNull DeObject object);

    public abstract @NotNull JComponent getComponent();

    /** Shows the model's state again. */
    public abstract void updateFromModel();

    public abstract @NotNull String getTabTitle();

    public abstract @Nullable DatabaseEditorBaseEx getActiveEditor();

    public boolean isTabEnabled() {
      return myTabEnabled;
    }

    protected void setTabEnabled(boolean enabled) {
      myTabEnabled = enabled;
    }
  }
}
