/*
 * Checks that the default toolbar decorator enables the Add, Remove, Up and Down buttons of the
 * column, key and foreign-key tables according to the list capabilities in a TableEditorCaps. A
 * table editor is built around an empty table model. Each decorated table is turned into a panel,
 * and the panel's labelled buttons are read into a map from button text to enabled state.
 */
package com.intellij.database.view.ui;

import com.intellij.database.view.editors.DatabaseEditorCapabilities.ListCapability;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.editors.DatabaseTableEditor;
import com.intellij.util.ui.UIUtil;

import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TableEditorToolbarsDecoratorTest {
  @BeforeAll
  static void headless() {
    System.setProperty("java.awt.headless", "true");
  }

  private static Map<String, Boolean> buttons(JPanel panel) {
    // Buttons without text are dropped. toMap throws on two buttons with the same text, so each
    // label must appear only once in a panel.
    return UIUtil.uiTraverser(panel).traverse().filter(AbstractButton.class).toList().stream().filter(b -> !b.getText().isEmpty())
      .collect(Collectors.toMap(AbstractButton::getText, AbstractButton::isEnabled));
  }

  @Test
  void toolbarActionsFollowTheListCapabilities() {
    ListCapability columns = new ListCapability(true, true, false, true);
    ListCapability keys = new ListCapability(true, false, true, false);
    // Columns, keys and foreign keys each read their own entry of this capability set; the
    // expectations below show foreign keys with every button disabled.
    TableEditorCaps caps = new TableEditorCaps(columns, ListCapability.NONE, keys, ListCapability.ALL);
    TableEditorToolbarsDecorator decorator = new TableEditorToolbarsDecorator.DefaultToolbarsDecorator();
    // The editor wraps an empty table built on DeModel.STUB and an anonymous Project; the tests
    // read only the toolbar buttons.
    DatabaseTableEditor editor = new DatabaseTableEditor(new com.intellij.openapi.project.Project() {
    }, new com.intellij.database.view.editors.DatabaseEditorContext(), new com.intellij.database.view.models.TableEditorModel(
      new com.intellij.database.schemaEditor.model.DeTable(com.intellij.database.schemaEditor.model.DeModel.STUB),
      new com.intellij.database.view.models.EditorModelsCache()));

    assertEquals(Map.of("Add", true, "Remove", false, "Up", true, "Down", true),
                 buttons(decorator.decorateColumns(caps, editor, new JTable()).createPanel()));
    // keys follow the alternate key capability; moving up and down go together
    assertEquals(Map.of("Add", false, "Remove", true, "Up", false, "Down", false),
                 buttons(decorator.decorateKeys(caps, editor, new JTable()).createPanel()));
    assertEquals(Map.of("Add", false, "Remove", false, "Up", false, "Down", false),
                 buttons(decorator.decorateForeignKeys(caps, editor, new JTable()).createPanel()));
  }
}
