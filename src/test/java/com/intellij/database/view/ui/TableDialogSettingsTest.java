/*
 * Checks the settings panel that chooses what a table dialog does at the end: which final action
 * is taken, what kind of code is generated and whether text occurrences are renamed. The panel is
 * built from a starting TableSettings and a consumer, and it reports each changed state to that
 * consumer. The tests record what the consumer hears and compare it after each availability change
 * or UI action. Swing components are found by walking the panel's component tree in headless mode.
 */
package com.intellij.database.view.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.intellij.util.ui.UIUtil;

import static org.junit.jupiter.api.Assertions.*;

class TableDialogSettingsTest {
  @BeforeAll
  static void headless() {
    // Set before any panel is built, so Swing components can be created without a display.
    System.setProperty("java.awt.headless", "true");
  }

  private static <T extends Component> List<T> find(TableDialogSettings dialog, Class<T> type) {
    // Collects every component of the given type in traversal order, so an index into the result
    // follows the panel's layout order.
    return UIUtil.uiTraverser(dialog.getComponent()).traverse().filter(type).toList();
  }

  @Test
  void settingsFollowTheChosenAction() {
    List<TableSettings> seen = new ArrayList<>();
    TableSettings initial = new TableSettings();
    initial.finalAction = TableSettings.FinalAction.REPLACE_DDL;
    initial.codeType = TableSettings.CodeType.CREATE_ALL_CODE;
    // Each notification is copied, so later changes to the panel's own settings object do not
    // alter what was recorded.
    TableDialogSettings dialog = new TableDialogSettings(s -> seen.add(new TableSettings(s)), initial);

    // the consumer hears the starting state once; replacing DDL always writes create-new code
    assertEquals(1, seen.size());
    assertEquals(TableSettings.CodeType.CREATE_NEW_CODE, seen.get(0).codeType);
    // the caller's settings are not touched
    assertEquals(TableSettings.CodeType.CREATE_ALL_CODE, initial.codeType);

    // no DDL to replace any more: the create action takes its place
    dialog.setAvailability(true, false, true, false);
    TableSettings last = seen.get(seen.size() - 1);
    assertEquals(TableSettings.FinalAction.ADD_OBJECT, last.finalAction);
    @SuppressWarnings("unchecked")
    JComboBox<TableSettings.FinalAction> actions = (JComboBox<TableSettings.FinalAction>)dialog.getPreferredFocusedComponent();
    assertEquals(2, actions.getItemCount());
    assertEquals(TableSettings.FinalAction.EXEC_IN_DB, actions.getItemAt(0));

    // choosing to execute in the database forces alter code
    actions.setSelectedItem(TableSettings.FinalAction.EXEC_IN_DB);
    last = seen.get(seen.size() - 1);
    assertEquals(TableSettings.FinalAction.EXEC_IN_DB, last.finalAction);
    assertEquals(TableSettings.CodeType.ALTER_CODE, last.codeType);

    JCheckBox textOccurrences = find(dialog, JCheckBox.class).get(1);
    assertEquals("Text occurrences", textOccurrences.getText());
    assertEquals('T', textOccurrences.getMnemonic());
    // The click goes through the check box's listener, so the consumer hears a new state with
    // renaming turned on.
    textOccurrences.doClick();
    assertTrue(seen.get(seen.size() - 1).renameTextOccurrences);
  }

  @Test
  void offeredActionKeepsTheSavedChoice() {
    List<TableSettings> seen = new ArrayList<>();
    TableSettings initial = new TableSettings();
    initial.finalAction = TableSettings.FinalAction.EXEC_IN_DB;
    // This consumer stores the reported objects as they are, without copying them.
    TableDialogSettings dialog = new TableDialogSettings(seen::add, initial);
    int before = seen.size();
    // These flags keep EXEC_IN_DB offered, so the saved choice stands.
    dialog.setAvailability(true, true, false, true);
    // nothing changed, so the consumer is not told again
    assertEquals(before, seen.size());
    assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> "Action:".equals(l.getText())));
  }
}
