/*
 * Checks the editable table model: DeTableBuilderRaw builds tables into a DeModel, and DeCopier
 * copies them into a second model made from the first. Each copy keeps a link to its original
 * through getEditedObject, and isAltered compares the two. The helpers users and teams build two
 * tables joined by a foreign key, with a primary key and an index on users. The tests cover how
 * copies link back, which edits count as changes, primary key handling, index item order, and the
 * reading of column type text.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasIndex;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.model.build.DeTableBuilderRaw;
import com.intellij.database.view.editors.DatabaseEditorContext;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DeTableEditingTest {
  private static DeModel model() {
    // No exporter setup beyond new instances, and null for the third argument.
    return new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null);
  }

  /** users(id int pk, name text, team_id int -> teams(id)) with an index on name. */
  private static DeTable users(DeModel model, DeTable teams) {
    // The columns are added and the table built first, because the key, index and foreign key
    // refer to the built table's columns; adding them through the same builder afterwards still
    // puts them on that table.
    DeTableBuilderRaw<?> builder = DeTableBuilderRaw.create("users", null, model);
    builder.withColumn("id").withType("int").add();
    builder.withColumn("name").withType("text").add();
    builder.withColumn("team_id").withType("int").add();
    DeTable table = builder.build();
    DeColumn id = table.columns.get(0);
    builder.withKey("users_pk").addColumn(id).setPrimary(true, true).add();
    builder.withIndex("users_name").addItem(table.columns.get(1), DasIndex.Sorting.ASC).add();
    builder.withForeignKey("users_team").setTarget(teams).addRef(table.columns.get(2), teams.columns.get(0))
      .setDeleteRule(DasForeignKey.RuleAction.CASCADE).add();
    // The table is added as a root only once it is complete.
    model.addRoot(table);
    return table;
  }

  private static DeTable teams(DeModel model) {
    DeTableBuilderRaw<?> builder = DeTableBuilderRaw.create("teams", null, model);
    builder.withColumn("id").withType("int").add();
    DeTable table = builder.build();
    model.addRoot(table);
    return table;
  }

  @Test
  void tableBuiltAndCopiedForEditingKnowsItsChanges() {
    DeModel original = model();
    DeTable teams = teams(original);
    DeTable users = users(original, teams);
    // Traversal visits the teams table first, since it was added first, and then the three users
    // columns in order.
    assertEquals(List.of("id", "id", "name", "team_id"),
                 original.traverser().traverse().filter(DeColumn.class).map(c -> c.name).toList());
    // team_id is the third column but reports position 3, so positions count from 1.
    assertEquals(3, users.columns.get(2).getPosition());
    assertTrue(users.keys.getPrimaryKey().isPrimary());

    DeModel edited = new DeModel(original);
    DeObject.DeCopier copier = new DeObject.DeCopier(edited, true);
    DeTable copy = copier.copy(users, true);
    assertNotSame(users, copy);
    // getEditedObject links the copy back to users, and a fresh copy reports no change.
    assertSame(users, copy.getEditedObject());
    assertFalse(copy.isAltered(users));
    // the foreign key of the copy points at the copied columns and at a copy of the target table
    DeForeignKey fk = copy.foreignKeys.iterator().next();
    assertSame(copy.columns.get(2), fk.refs.get(0).ref);
    // The copy's foreign key targets a copy of teams, whose edited object is the original target.
    assertSame(users.foreignKeys.iterator().next().target, fk.target.getEditedObject());
    assertEquals(DasForeignKey.RuleAction.CASCADE, fk.deleteRule);

    // Changing one column's type is enough for the table to count as altered.
    copy.columns.get(1).dataType = "varchar(100)";
    assertTrue(copy.isAltered(users));
  }

  @Test
  void addedColumnAndDroppedKeyAreChanges() {
    DeModel original = model();
    DeTable users = users(original, teams(original));
    DeObject.DeCopier copier = new DeObject.DeCopier(new DeModel(original), true);

    DeTable withColumn = copier.copy(users, true);
    DeColumn email = DeTableBuilderRaw.modify(withColumn).withColumn("email").withType("text").build();
    // The builder returns the new column, which is inserted at index 1 by hand.
    withColumn.columns.add(1, email);
    assertTrue(withColumn.isAltered(users));
    // the new column alone is left out of the comparison
    assertEquals(ObjectKind.COLUMN, email.getKind());
    // Passing email in the first list leaves it out of the comparison, so the table counts as
    // unaltered once the added column is ignored.
    assertFalse(withColumn.isAlteredIgnoringChild(users, List.of(email), List.of()));

    // A separate copy, so the column added above does not mix into this comparison.
    DeTable noPk = new DeObject.DeCopier(new DeModel(original), true).copy(users, true);
    noPk.removeChild(noPk.keys.getPrimaryKey());
    assertNull(noPk.keys.getPrimaryKey());
    assertTrue(noPk.isAltered(users));
  }

  @Test
  void aKeyAddedAsNotPrimaryLeavesThePrimaryKey() {
    DeModel model = model();
    DeTable users = users(model, teams(model));
    DeTableKey pk = users.keys.getPrimaryKey();
    // setPrimary(false, true) on a new key adds it without displacing users_pk.
    DeTableBuilderRaw.modify(users).withKey("users_name_key").addColumn(users.columns.get(1)).setPrimary(false, true).add();
    assertSame(pk, users.keys.getPrimaryKey());
    assertTrue(users.keys.contains(pk));
  }

  @Test
  void indexColumnOrderCounts() {
    DeModel model = model();
    DeTable table = DeTableBuilderRaw.create("t", null, model).build();
    DeTableBuilderRaw.modify(table).withColumn("a").add();
    DeTableBuilderRaw.modify(table).withColumn("b").add();
    // Index i covers a ascending and then b descending.
    DeIndex ab = DeTableBuilderRaw.modify(table).withIndex("i").addItem(table.columns.get(0), DasIndex.Sorting.ASC)
      .addItem(table.columns.get(1), DasIndex.Sorting.DESC).build();
    DeIndex copy = new DeObject.DeCopier(new DeModel(model), true).copy(ab, true);
    assertFalse(copy.isAltered(ab));
    // Only b's sorting changes, from DESC to ASC, and the copy counts as altered.
    copy.items.set(1, new DeIndex.Item(copy.items.get(1).column, DasIndex.Sorting.ASC));
    assertTrue(copy.isAltered(ab));
  }

  @Test
  void columnTypeTextIsReadAsDataType() {
    // Built without a model, since only column type parsing is checked.
    DeTable table = DeTableBuilderRaw.create("t", null).build();
    DeColumn column = DeTableBuilderRaw.modify(table).withColumn("c").withType("numeric(10,2)").build();
    // The type name drops the arguments in parentheses: "numeric(10,2)" reads as numeric.
    assertEquals("numeric", column.getDataType().getTypeName());
    column.dataType = "numeric(99999999999)";
    // getDataType reads the dataType field at call time, so text it cannot read fails there with
    // UnsupportedOperationException.
    assertThrows(UnsupportedOperationException.class, column::getDataType);
  }
}
