/*
 * A toolbar button that is enabled only while exactly one rule row is selected and no cell is
 * being edited. When pressed, it hands that row's index to the panel's checkRule.
 */
package com.intellij.sql.completion.options;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.AnActionButton;

import javax.swing.Icon;
import java.util.function.Supplier;

/**
 * The toolbar's "check" action: tries the selected foreign key rule on column names.
 */
final class FkRuleCheckAction extends AnActionButton {
  private final SqlCodeCompletionOptionPanel myPanel;

  FkRuleCheckAction(SqlCodeCompletionOptionPanel panel, Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
    myPanel = panel;
  }

  @Override
  public boolean isEnabled() {
    // An editing row of -1 means no cell is open, so a half-typed edit is never checked.
    return myPanel.myForeignKeysJBTable.getSelectedRowCount() == 1 && myPanel.myForeignKeysJBTable.getEditingRow() == -1;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The state is tested again at the time of the action, not only when the button was last
    // enabled.
    if (!isEnabled()) return;
    myPanel.checkRule(myPanel.myForeignKeysJBTable.getSelectedRow());
  }
}
