// Stand-in for the IDE platform's ToolbarDecorator: only what this project calls; the panel holds the table and one
// button a toolbar action, enabled as its updater says.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Wraps the component in a scroll pane under four plain buttons; stored add, remove and extra
 * actions never reach a button, unlike the platform.
 */
public class ToolbarDecorator {
  private final JComponent myComponent;
  private AnActionButtonUpdater myAddUpdater;
  private AnActionButtonUpdater myRemoveUpdater;
  private AnActionButtonUpdater myMoveUpUpdater;
  private AnActionButtonUpdater myMoveDownUpdater;

  private ToolbarDecorator(JComponent component) {
    myComponent = component;
  }

  public static ToolbarDecorator createDecorator(javax.swing.JTable table) {
    return new ToolbarDecorator(table);
  }

  public static ToolbarDecorator createDecorator(javax.swing.JList<?> list) {
    return new ToolbarDecorator(list);
  }

  /**
   * Up and Down buttons still show here, unlike the platform.
   */
  public ToolbarDecorator disableUpDownActions() {
    return this;
  }

  public ToolbarDecorator setAddActionUpdater(AnActionButtonUpdater updater) {
    myAddUpdater = updater;
    return this;
  }

  public ToolbarDecorator setRemoveActionUpdater(AnActionButtonUpdater updater) {
    myRemoveUpdater = updater;
    return this;
  }

  public ToolbarDecorator setMoveUpActionUpdater(AnActionButtonUpdater updater) {
    myMoveUpUpdater = updater;
    return this;
  }

  public ToolbarDecorator setMoveDownActionUpdater(AnActionButtonUpdater updater) {
    myMoveDownUpdater = updater;
    return this;
  }

  private AnActionButtonRunnable myAddAction;
  private AnActionButtonRunnable myRemoveAction;
  private final java.util.List<AnActionButton> myExtraActions = new java.util.ArrayList<>();

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myAddAction = action;
    return this;
  }

  public ToolbarDecorator setAddActionName(String name) {
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  public ToolbarDecorator setRemoveActionName(String name) {
    return this;
  }

  public ToolbarDecorator addExtraAction(AnActionButton action) {
    myExtraActions.add(action);
    return this;
  }

  public JPanel createPanel() {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    toolbar.add(button("Add", myAddUpdater));
    toolbar.add(button("Remove", myRemoveUpdater));
    toolbar.add(button("Up", myMoveUpUpdater));
    toolbar.add(button("Down", myMoveDownUpdater));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JScrollPane(myComponent), BorderLayout.CENTER);
    return panel;
  }

  private static JButton button(String text, AnActionButtonUpdater updater) {
    JButton button = new JButton(text);
    // The updater is asked once here; the platform asks again as the toolbar updates.
    button.setEnabled(updater == null || updater.isEnabled(new AnActionEvent(new Presentation(text))));
    return button;
  }
}
