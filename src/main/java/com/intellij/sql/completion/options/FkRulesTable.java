package com.intellij.sql.completion.options;

import com.intellij.sql.SqlBundle;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.StatusText;
import org.jetbrains.annotations.NotNull;

import javax.swing.table.DefaultTableModel;

/**
 * The table of foreign key rules: a plain table model the panel adds the two columns to; the empty table offers to
 * add a rule, as the toolbar's Add does.
 */
final class FkRulesTable extends JBTable {
  private final SqlCodeCompletionOptionPanel myPanel;

  FkRulesTable(SqlCodeCompletionOptionPanel panel) {
    // The model starts with no columns; the panel adds them.
    super(new DefaultTableModel());
    myPanel = panel;
  }

  @NotNull
  @Override
  public StatusText getEmptyText() {
    JBTable table = this;
    // A new status text on each call, shown only while the table has no rows. Its link adds a rule
    // through the panel.
    StatusText emptyText = new StatusText() {
      @Override
      protected boolean isStatusVisible() {
        return table.isEmpty();
      }
    };
    emptyText.setText(SqlBundle.message("settings.no.rules"));
    emptyText.appendSecondaryText(SqlBundle.message("settings.add.rule"), SimpleTextAttributes.LINK_ATTRIBUTES, ev -> myPanel.addRule());
    return emptyText;
  }
}
