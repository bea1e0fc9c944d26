/*
 * Tests how a value copied from one column is converted for a cell of another column, possibly in
 * a different database. The builder takes the source database, column and value, then the target
 * database and grid, then a view offset. The offset is mapped through the grid to a model row and
 * column, and the built conversion yields a mutation carrying that row and the converted value.
 * getConverter is also tested directly to check which pairs of column types have a converter at
 * all.
 */
package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.CoreGrid;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGridListModel;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.run.ui.DataAccessType;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DataTypeConversionTest {
  private static DataConsumer.Column column(int i, int type, String typeName) {
    // Builds a column named "c" plus its index, in table "t", with the given JDBC type code and
    // type name.
    return new DataConsumer.Column(i, "c" + i, type, typeName, "java.lang.Object", 0, 0, null, null, "t", Set.of());
  }

  /** A grid of an int and a boolean column over two rows, showing its rows in reverse order. */
  private static CoreGrid<DataConsumer.Row, DataConsumer.Column> grid() {
    DataGridListModel model = new DataGridListModel();
    model.setColumns(List.of(column(0, Types.INTEGER, "int4"), column(1, Types.BOOLEAN, "bool")));
    model.addRows(List.of(new DataConsumer.Row(0, new Object[]{1, true}), new DataConsumer.Row(1, new Object[]{2, false})));
    // The grid shows its rows reversed: rowToModel(0) is 1 and rowToModel(1) is 0. The model row
    // of a mutation therefore differs from the view row that was given.
    return new CoreGrid<>() {
      @Override
      public @NotNull GridModel<DataConsumer.Row, DataConsumer.Column> getDataModel(@NotNull DataAccessType type) {
        return model;
      }

      @Override
      public int rowToModel(int viewRow) {
        return 1 - viewRow;
      }
    };
  }

  private static DataTypeConversion.Builder pasteOfText(String text, CoreGrid<DataConsumer.Row, DataConsumer.Column> grid) {
    // The source is always a PostgreSQL varchar column; only the pasted text, the target grid and
    // the offset vary.
    return new DataTypeConversion.Builder().firstDbms(Dbms.POSTGRES).firstColumn(column(0, Types.VARCHAR, "varchar")).value(text)
      .secondDbms(Dbms.POSTGRES).secondGrid(grid);
  }

  @Test
  void pastedTextIsConvertedToTheTargetColumnsDomain() {
    CoreGrid<DataConsumer.Row, DataConsumer.Column> grid = grid();
    // offset takes the view row, then the column; view row 0 maps to model row 1, which is what
    // the mutation reports.
    DataTypeConversion toNumber = pasteOfText(" 42 ", grid).offset(0, 0).build();
    assertTrue(toNumber.isValid());
    // The blanks around " 42 " are expected to vanish, so the int column receives the BigDecimal
    // 42.
    var mutation = toNumber.convert().build();
    assertEquals(1, mutation.getRow().asInteger());
    assertEquals(new BigDecimal("42"), mutation.getValue());

    // View row 1 and column 1 address the bool column, where the text "yes" becomes true.
    assertEquals(true, pasteOfText("yes", grid).offset(1, 1).build().convert().build().getValue());
    // Text that is no number leaves the int column empty, with null as the value.
    assertNull(pasteOfText("many", grid).offset(0, 0).build().convert().build().getValue());
    // A negative view row makes the conversion invalid.
    assertFalse(pasteOfText("1", grid).offset(-1, 0).build().isValid());
    // With MongoDB as the target, the text reaches the int column unchanged.
    assertEquals("many", pasteOfText("many", grid).secondDbms(Dbms.MONGO).offset(0, 0).build().convert().build().getValue());
  }

  @Test
  void columnsOfUnknownTypesConvertOnlyBetweenSameTypeNames() {
    DataConsumer.Column geometry = column(0, Types.OTHER, "geometry");
    DataConsumer.Column point = column(1, Types.OTHER, "point");
    // Both columns have type code OTHER but different type names, so no converter exists and null
    // is returned.
    assertNull(DataTypeConversion.getConverter(Dbms.POSTGRES, Dbms.POSTGRES, null, null, geometry, point, "POINT(1 2)"));
    Object value = new Object();
    // With equal type names the converter hands back the very same object.
    assertSame(value, DataTypeConversion.getConverter(Dbms.POSTGRES, Dbms.POSTGRES, null, null, geometry, geometry, value).fun(value));
    var toText = DataTypeConversion.getConverter(Dbms.POSTGRES, Dbms.POSTGRES, null, null, geometry, column(2, Types.VARCHAR, "text"),
                                                 new String[]{"a", "b"});
    // Converting an array to a text column gives the element list in brackets, here "[a, b]".
    assertEquals("[a, b]", toText.fun(new String[]{"a", "b"}));
  }

  /** A column of a generic type code whose type name is interval is no number: its value, no number, leaves a number column empty. */
  @Test
  void intervalColumnIsNoNumber() {
    var toNumber = DataTypeConversion.getConverter(Dbms.POSTGRES, Dbms.POSTGRES, null, null, column(0, Types.OTHER, "interval"),
                                                   column(1, Types.INTEGER, "int4"), "1 day");
    assertNull(toNumber.fun("1 day"));
  }
}
