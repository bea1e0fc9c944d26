/*
 * Checks that a table with distribution settings copies between models through exported
 * properties. A table with a comment and KEY distribution style and a column marked as
 * distribution key with an encoding are exported to string maps and imported into same-named
 * elements of a second model. The maps and the typed getters must then match.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.basic.BasicElement;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RsImplModelTest {
  private static Map<String, String> export(BasicElement element) {
    Map<String, String> map = new LinkedHashMap<>();
    element.exportProperties(map::put);
    return map;
  }

  private static RsTable table(RsModel model) {
    RsDatabase db = model.getRoot().getDatabases().createOrGet("dev");
    RsSchema schema = db.getSchemas().createOrGet("public");
    return schema.getTables().createOrGet("sales");
  }

  @Test
  void aDistributedTableWithAColumnCopiesIntoAnotherModel() {
    RsModel model = RsImplModel.META.newModel();
    RsTable table = table(model);
    table.setComment("sales of the day");
    table.setDistStyle(RsTableDistStyle.KEY);
    RsTableColumn column = table.getColumns().createOrGet("sale_id");
    column.setDistKey(true);
    column.setEncoding("az64");

    assertSame(table, column.getParent());
    // Upper-cases the exported text, so the check accepts the style in any letter case.
    assertEquals("KEY", export(table).get("DistStyle").toUpperCase());
    assertEquals("az64", export(column).get("Encoding"));

    RsModel other = RsImplModel.META.newModel();
    RsTable copy = table(other);
    copy.importProperties(export(table));
    RsTableColumn copiedColumn = copy.getColumns().createOrGet("sale_id");
    copiedColumn.importProperties(export(column));

    assertEquals(export(table), export(copy));
    assertEquals(export(column), export(copiedColumn));
    // The imported string turns back into the enum value KEY, and the boolean dist key survives
    // too.
    assertEquals(RsTableDistStyle.KEY, copy.getDistStyle());
    assertTrue(copiedColumn.isDistKey());

    // With style EVEN the export is expected to carry no DistStyle entry at all.
    copy.setDistStyle(RsTableDistStyle.EVEN);
    assertFalse(export(copy).containsKey("DistStyle"));
  }
}
