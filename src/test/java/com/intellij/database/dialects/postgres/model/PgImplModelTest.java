/*
 * Checks that PostgreSQL model elements copy between models through their exported properties. A
 * table with a comment and an object id, plus one column, is built in one model. The properties of
 * each are exported to string maps and imported into same-named elements of a second model, and
 * the maps must then match.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicElement;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PgImplModelTest {
  /**
   * Collects the name/value pairs that exportProperties reports into a map, keeping the order in
   * which they arrive.
   */
  private static Map<String, String> export(BasicElement element) {
    Map<String, String> map = new LinkedHashMap<>();
    element.exportProperties(map::put);
    return map;
  }

  /**
   * Builds the path db, public, orders with createOrGet; the test calls it once per model, so both
   * models hold the same path.
   */
  private static PgLocalTable table(PgModel model) {
    PgDatabase db = model.getRoot().getDatabases().createOrGet("db");
    PgSchema schema = db.getSchemas().createOrGet("public");
    return schema.getTables().createOrGet("orders");
  }

  @Test
  void aTableWithAColumnCopiesIntoAnotherModel() {
    PgModel model = PgImplModel.META.newModel();
    PgLocalTable table = table(model);
    table.setComment("orders of the shop");
    table.setObjectId(42);
    PgLocalTableColumn column = table.getColumns().createOrGet("id");
    column.setComment("key");

    // The column's parent is the table, and getSchema walks up from the column to public.
    assertSame(table, column.getParent());
    assertEquals("public", column.getSchema().getName());
    assertEquals("orders of the shop", export(table).get("Comment"));

    PgModel other = PgImplModel.META.newModel();
    PgLocalTable copy = table(other);
    // The table map carries only the table's own properties, so the column is created and imported
    // separately below.
    copy.importProperties(export(table));
    PgLocalTableColumn copiedColumn = copy.getColumns().createOrGet("id");
    copiedColumn.importProperties(export(column));

    assertEquals(export(table), export(copy));
    assertEquals(export(column), export(copiedColumn));
    // The object id 42 has to survive the trip through the string map.
    assertEquals(42, copy.getObjectId());

    // Changing the copy must change its export, which shows the equality above compares real
    // values.
    copy.setComment("changed");
    assertNotEquals(export(table), export(copy));
  }
}
