/*
 * Shows a foreign key's target and column pairs as fixed text and lets the user pick its update
 * and delete rules from two combo boxes. Each pick is written straight into the key's editor model
 * by the box's action listener, and the target text is built once, when the editor is made. The
 * shared state is kept only to be handed out through getState.
 */
package com.intellij.database.view.editors;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.ObjectEditorCaps;
import com.intellij.database.view.models.ForeignKeyEditorModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.ui.FormBuilder;

import java.util.StringJoiner;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor of a foreign key of a table: it shows the key's target and column pairs and edits its update and delete
 * rules, as the caps allow, through the key's editor model.
 */
public class DatabaseForeignKeyEditor extends DatabaseEditorBaseEx implements Disposable {
  private final DatabaseEditorState myState;
  private final ForeignKeyEditorModel myModel;
  private final JLabel myTargetLabel = new JLabel();
  private final ComboBox<DasForeignKey.RuleAction> myUpdateRule = new ComboBox<>(DasForeignKey.RuleAction.values());
  private final ComboBox<DasForeignKey.RuleAction> myDeleteRule = new ComboBox<>(DasForeignKey.RuleAction.values());
  private final JComponent myComponent;

  public DatabaseForeignKeyEditor(@NotNull DatabaseEditorState state, @NotNull ForeignKeyEditorModel model, @NotNull ObjectEditorCaps caps) {
    myState = state;
    myModel = model;
    // The current rules are selected before the listeners are added, so filling the boxes does not
    // write them back into the model.
    myUpdateRule.setSelectedItem(model.getUpdateRule());
    myDeleteRule.setSelectedItem(model.getDeleteRule());
    // The same caps flag governs both rules, since they are the details of a foreign key.
    myUpdateRule.setEnabled(caps.canEditDetails());
    myDeleteRule.setEnabled(caps.canEditDetails());
    myUpdateRule.addActionListener(e -> myModel.setUpdateRule((DasForeignKey.RuleAction)myUpdateRule.getSelectedItem()));
    myDeleteRule.addActionListener(e -> myModel.setDeleteRule((DasForeignKey.RuleAction)myDeleteRule.getSelectedItem()));
    // The text is computed once, so later changes to the model's refs or target do not show until
    // a new editor is made.
    myTargetLabel.setText(getTargetText());
    myComponent = FormBuilder.createFormBuilder()
      .addLabeledComponent(DatabaseBundle.message("label.foreign.key.target"), myTargetLabel)
      .addLabeledComponent(DatabaseBundle.message("label.foreign.key.on.update"), myUpdateRule)
      .addLabeledComponent(DatabaseBundle.message("label.foreign.key.on.delete"), myDeleteRule)
      .getPanel();
  }

  @NotNull
  public ForeignKeyEditorModel getModel() {
    return myModel;
  }

  @NotNull
  public ForeignKeyEditorModel getForeignKeyModel() {
    return myModel;
  }

  @NotNull
  public DatabaseEditorState getState() {
    return myState;
  }

  /**
   * Returning the model's object lets the list helpers find this editor by identity when rows are
   * selected or rebuilt.
   */
  @Nullable
  @Override
  public DeObject getEditedObject() {
    return myModel.getObject();
  }

  /** The target table with the column pairs, as {@code target (ref -> target, ...)}. */
  @NotNull
  public String getTargetText() {
    // Example: target orders with refs a to id and b to code gives "orders (a -> id, b -> code)";
    // with no refs the joiner still writes its prefix and suffix, giving "orders ()".
    StringJoiner pairs = new StringJoiner(", ", " (", ")");
    for (DeForeignKey.Ref ref : myModel.getRefs()) {
      pairs.add(name(ref.ref) + " -> " + name(ref.target));
    }
    // A missing target table shows as "?", just as a missing column does in name.
    return (myModel.getTargetTable() == null ? "?" : myModel.getTargetTable().name) + pairs;
  }

  private static String name(@Nullable DeColumn column) {
    return column == null ? "?" : column.name;
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public void dispose() {
  }

  @Override
  public String toString() {
    // This is the row's text in the editors list, whose single column shows String.valueOf of each
    // editor.
    return myModel.getObject().name;
  }
}
