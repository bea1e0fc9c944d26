/*
 * Lays out a label and a text field in one horizontal row, and the field starts with the context's
 * table name.
 */
package com.intellij.database.dbimport.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.dbimport.ui.component.ImportComponent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The general settings of an import: the name of the target table.
 */
public class ImportSettingsComponent extends ImportComponent<JPanel, String> {
  private final JPanel myPanel = new JPanel();
  private final JTextField myTableName;

  public ImportSettingsComponent(@NotNull ImportEditorContext context) {
    super(context);
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.X_AXIS));
    // The field is filled once from the context, and typing in it is not written back anywhere in
    // this class.
    myTableName = new JTextField(context.getTableName());
    JLabel label = new JLabel(DatabaseBundle.message("import.settings.table.name"));
    // Links the label to the field, so the label's mnemonic moves focus there and assistive tools
    // read the two together.
    label.setLabelFor(myTableName);
    myPanel.add(label);
    myPanel.add(myTableName);
  }

  @Override
  public @NotNull JPanel getComponent() {
    return myPanel;
  }
}
