/*
 * Checks that DatabaseTableGrantsEditor shows table grants and column grants together as one row
 * per grantee, and writes edits back to the grants' owners. Each permission in a row is keyed by a
 * StateKey holding the permission name and a number that tells which object it belongs to.
 * updateFromModel fills the rows, and updateFromEditor splits them back into table and column
 * grants.
 */
package com.intellij.database.view.editors;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.schemaEditor.GrantForUser;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.StateKey;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeGrant;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.models.EditorModelsCache;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.ListTableModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JTable;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseTableGrantsEditorTest {
  @BeforeAll
  static void headless() {
    System.setProperty("java.awt.headless", "true");
  }

  /**
   * Depth-first search that returns the first JTable found, or null when the tree has none.
   */
  private static JTable findTable(Component c) {
    if (c instanceof JTable table) return table;
    if (c instanceof Container container) {
      for (Component child : container.getComponents()) {
        JTable table = findTable(child);
        if (table != null) return table;
      }
    }
    return null;
  }

  /**
   * A grant of one permission, in the GRANT state, for the given user as a ROLE.
   */
  private static DeGrant<PgObjectGrant> grant(String user, String perm) {
    return new DeGrant<>(user, new PgObjectGrant(user, perm, Grants.State.GRANT), ObjectKind.ROLE, Map.of(perm, Grants.State.GRANT));
  }

  /** The tab shows table and column grants one row a grantee, and writes edits back, column grants to their column. */
  @Test
  @SuppressWarnings("unchecked")
  void tabEditsTableAndColumnGrants() {
    Project project = new Project() {
    };
    DatabaseEditorContext context = new DatabaseEditorContext(project, null, Dbms.POSTGRES, null, null, null);
    DeModel model = new DeModel(new SchemaExporters(), context, null);
    DeTable table = new DeTable("t", null, model);
    table.columns.add(new DeColumn("a", table, model));
    DeColumn b = new DeColumn("b", table, model);
    table.columns.add(b);
    table.grants.add(grant("alice", "SELECT"));
    b.grants.add(grant("bob", "UPDATE"));

    DatabaseTableGrantsEditor<PgObjectGrant> tab =
      new DatabaseTableGrantsEditor<>(new DatabaseTableEditor(project, context, new TableEditorModel(table, new EditorModelsCache())));
    // The title already counts 2 before updateFromModel: alice's table grant and bob's grant on
    // column b.
    assertEquals("Grants (2)", tab.getTabTitle());
    tab.updateFromModel();
    List<GrantForUser<PgObjectGrant>> rows = ((ListTableModel<GrantForUser<PgObjectGrant>>)findTable(tab.getComponent()).getModel()).getItems();
    assertEquals(List.of("alice", "bob"), rows.stream().map(r -> r.getUserText()).toList());
    // bob's UPDATE on b, the second column, is keyed with number 2.
    assertEquals(Map.of(new StateKey("UPDATE", 2), Grants.State.GRANT), rows.get(1).getGrants());

    // Number 1 matches column a, by the same numbering that gave b the number 2.
    rows.get(0).getGrants().put(new StateKey("INSERT", 1), Grants.State.GRANT);
    tab.updateFromEditor();
    // After writing back, the table grant keeps only SELECT. The INSERT added with key 1 goes to a
    // new grant on column a.
    assertEquals(List.of(Map.of("SELECT", Grants.State.GRANT)), table.grants.stream().map(g -> g.permissions).toList());
    assertEquals(List.of("alice"), table.columns.get(0).grants.stream().map(g -> g.userText).toList());
    // b's grants are unchanged.
    assertEquals(List.of(Map.of("UPDATE", Grants.State.GRANT)), b.grants.stream().map(g -> g.permissions).toList());
  }
}
