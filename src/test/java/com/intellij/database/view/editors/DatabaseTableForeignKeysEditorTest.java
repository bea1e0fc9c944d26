/*
 * Drives a DatabaseTableForeignKeysEditor tab over an in-memory orders table that has one foreign
 * key to customers. The tab title counts the rows. A key's editor holds the chosen rules until its
 * model commits, and removals reach the table only when the table model commits. A restricted
 * ListCapability for foreign keys blocks adding, removing and rule edits.
 */
package com.intellij.database.view.editors;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.ListCapability;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.models.EditorModelsCache;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.database.view.ui.TableEditorToolbarsDecorator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.ListTableModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JComboBox;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseTableForeignKeysEditorTest {
  /**
   * Set before any Swing component is built, so the editors can be created without a display.
   */
  @BeforeAll
  static void headless() {
    System.setProperty("java.awt.headless", "true");
  }

  /**
   * orders.customer_id references customers.id through "fk_customer", so the tab starts with
   * exactly one row.
   */
  private static DeTable orders(DeModel model) {
    DeTable customers = new DeTable("customers", null, model);
    customers.columns.add(new DeColumn("id", customers, model));
    DeTable orders = new DeTable("orders", null, model);
    orders.columns.add(new DeColumn("customer_id", orders, model));
    DeForeignKey fk = new DeForeignKey("fk_customer", orders, model);
    fk.target = customers;
    fk.refs.add(new DeForeignKey.Ref(orders.columns.get(0), customers.columns.get(0)));
    orders.foreignKeys.add(fk);
    return orders;
  }

  /**
   * Every list capability is ALL except the foreign-key one, which the caller passes in. The tab
   * is registered with the editor and filled from the model before it is returned, so its rows
   * exist when the test reads them.
   */
  private static DatabaseTableForeignKeysEditor tab(DeTable table, ListCapability fks) {
    DatabaseTableEditor editor = new DatabaseTableEditor(new Project() {
    }, new DatabaseEditorContext(), new TableEditorModel(table, new EditorModelsCache()));
    TableEditorCaps caps = new TableEditorCaps(ListCapability.ALL, fks, ListCapability.ALL, ListCapability.ALL);
    DatabaseTableForeignKeysEditor tab = new DatabaseTableForeignKeysEditor(editor, caps, new TableEditorToolbarsDecorator.DefaultToolbarsDecorator());
    editor.addTab(tab);
    tab.updateFromModel();
    return tab;
  }

  /** The tab lists the table's keys; a rule chosen in a key's editor goes into the key on commit, and new keys get free names. */
  @Test
  void editsAddsAndRemovesForeignKeys() {
    DeTable table = orders(new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null));
    DeForeignKey fk = table.foreignKeys.iterator().next();
    DatabaseTableForeignKeysEditor tab = tab(table, ListCapability.ALL);
    ListTableModel<DatabaseForeignKeyEditor> rows = tab.getForeignKeysListModel();
    // The number in the title is the row count.
    assertEquals("Foreign Keys (1)", tab.getTabTitle());

    DatabaseForeignKeyEditor editor = tab.startItemEditing(fk);
    assertSame(editor, tab.getActiveEditor());
    assertEquals("customers (customer_id -> id)", editor.getTargetText());
    // The combos are the editor component's direct children in component order. The one at index 1
    // sets the delete rule, as the following assertion shows.
    findCombos(editor)[1].setSelectedItem(DasForeignKey.RuleAction.CASCADE);
    // The rule reaches the key only on commit.
    editor.getForeignKeyModel().commit();
    assertEquals(DasForeignKey.RuleAction.CASCADE, fk.deleteRule);

    rows.addRow();
    rows.addRow();
    assertEquals("Foreign Keys (3)", tab.getTabTitle());
    // The second added row, at index 2, is named "fk_orders_1". The name is built from the table
    // name plus a number.
    assertEquals("fk_orders_1", rows.getItem(2).getModel().getObject().name);

    DatabaseForeignKeyEditor first = rows.getItem(0);
    // removeRow returns true when removal is allowed, and the removed row's editor is disposed.
    assertTrue(((DatabaseEditorUtil.EditorsTableModel<DatabaseForeignKeyEditor>)rows).removeRow(0));
    assertTrue(Disposer.isDisposed(first));
    // Only this commit applies the removal to the table: one original and two new keys minus the
    // original leaves 2.
    tab.getTableModel().commit();
    assertEquals(2, table.foreignKeys.size());
    assertFalse(table.foreignKeys.contains(fk));
  }

  /** Without the add and remove capabilities the list keeps its rows, and an existing key's rules cannot change. */
  @Test
  void capabilitiesRefuseChanges() {
    DeTable table = orders(new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null));
    // The existing key is given an edited object with the same name and table before the tab is
    // built.
    table.foreignKeys.iterator().next().setEditedObject(new DeForeignKey("fk_customer", table, table.model));
    // Only the first flag is set. Per the test's comment, adding and removing are then refused.
    DatabaseTableForeignKeysEditor tab = tab(table, new ListCapability(true, false, false, false));
    ListTableModel<DatabaseForeignKeyEditor> rows = tab.getForeignKeysListModel();
    rows.addRow();
    assertFalse(((DatabaseEditorUtil.EditorsTableModel<DatabaseForeignKeyEditor>)rows).removeRow(0));
    assertEquals(1, rows.getRowCount());
    // The first combo of the existing key is disabled, so its rule cannot change.
    assertFalse(findCombos(rows.getItem(0))[0].isEnabled());
  }

  /**
   * Searches only the top-level children of the editor component, not nested panels.
   */
  private static JComboBox<?>[] findCombos(DatabaseForeignKeyEditor editor) {
    return java.util.Arrays.stream(editor.getComponent().getComponents()).filter(JComboBox.class::isInstance)
      .toArray(JComboBox[]::new);
  }
}
