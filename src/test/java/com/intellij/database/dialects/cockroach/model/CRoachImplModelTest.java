/*
 * Checks that CRoach model elements copy from one model to another through their exported
 * properties. export() collects an element's property pairs into an ordered map, and table()
 * creates or finds defaultdb.public.rides in a model. The test sets comments on a table and a
 * column, imports each exported map into a matching element of a second model and expects
 * identical exports and comments.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.basic.BasicElement;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CRoachImplModelTest {
  /**
   * A LinkedHashMap keeps the order in which the properties are exported, though map equality
   * below does not depend on it.
   */
  private static Map<String, String> export(BasicElement element) {
    Map<String, String> map = new LinkedHashMap<>();
    element.exportProperties(map::put);
    return map;
  }

  /**
   * createOrGet on each level means calling this twice on one model returns the same table.
   */
  private static CRoachLocalTable table(CRoachModel model) {
    CRoachDatabase db = model.getRoot().getDatabases().createOrGet("defaultdb");
    CRoachSchema schema = db.getSchemas().createOrGet("public");
    return schema.getTables().createOrGet("rides");
  }

  @Test
  void aTableWithAColumnCopiesIntoAnotherModel() {
    CRoachModel model = CRoachImplModel.META.newModel();
    CRoachLocalTable table = table(model);
    table.setComment("rides of the day");
    CRoachLocalTableColumn column = table.getColumns().createOrGet("ride_id");
    column.setComment("ride key");

    // The column's parent is the table itself, with no collection in between.
    assertSame(table, column.getParent());
    assertEquals("rides of the day", export(table).get("Comment"));

    CRoachModel other = CRoachImplModel.META.newModel();
    CRoachLocalTable copy = table(other);
    // Only table properties are imported; columns are not carried along and have to be created and
    // imported separately.
    copy.importProperties(export(table));
    CRoachLocalTableColumn copiedColumn = copy.getColumns().createOrGet("ride_id");
    copiedColumn.importProperties(export(column));

    assertEquals(export(table), export(copy));
    assertEquals(export(column), export(copiedColumn));
    assertEquals("rides of the day", copy.getComment());
    assertEquals("ride key", copiedColumn.getComment());
  }
}
