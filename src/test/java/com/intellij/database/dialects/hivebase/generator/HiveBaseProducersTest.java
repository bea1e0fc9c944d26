/*
 * Tests Hive-base script producers over proxy model elements built from property maps, each test
 * running one producer in a Hive context given Version.INFINITY and comparing the statements it
 * collected. A proxy with an "Elements" entry iterates it, which lets a proxy stand for a table's
 * column family.
 */
package com.intellij.database.dialects.hivebase.generator;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.hivebase.generator.producers.HiveBaseAlterView;
import com.intellij.database.dialects.hivebase.generator.producers.HiveBaseCreateSchema;
import com.intellij.database.dialects.hivebase.generator.producers.HiveBaseDropTableColumn;
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema;
import com.intellij.database.dialects.hivebase.model.HiveBaseView;
import com.intellij.database.model.ElementAlteration;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.DataTypeFactory;
import com.intellij.database.script.CompositeText;
import com.intellij.database.script.generator.ScriptingOptions;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HiveBaseProducersTest {
  /** An element of the given interface whose getters answer from the map ("Elements" is what it iterates). */
  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type, Map<String, Object> props) {
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
      String name = m.getName();
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      // Each iterator() call answers a fresh iterator over "Elements", so a producer can walk the
      // family more than once.
      if (name.equals("iterator")) return ((Iterable<?>)props.get("Elements")).iterator();
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      // A default interface method runs its own body unless the map has its key, so derived
      // getters work from the stored properties.
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      Object value = props.get(key);
      return value == null && m.getReturnType() == boolean.class ? false : value;
    });
  }

  private static Map<String, Object> props(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    // Keys and values alternate in pairs; the HashMap keeps no insertion order.
    for (int i = 0; i < pairs.length; i += 2) map.put((String)pairs[i], pairs[i + 1]);
    return map;
  }

  private static ScriptingContext context() {
    return new ScriptingContext(Dbms.HIVE, new ScriptingOptions(), com.intellij.database.util.Version.INFINITY);
  }

  @Test
  void newSchemaIsWrittenWithItsCommentLocationPropertiesAndOwner() {
    // A LinkedHashMap keeps the property order stable for the dbproperties list.
    Map<String, String> properties = new LinkedHashMap<>();
    properties.put("creator", "o'neil");
    HiveBaseSchema schema = element(HiveBaseSchema.class, props("Name", "sales", "Kind", ObjectKind.SCHEMA, "Comment", "it's \\ here",
                                                                "Location", "/data/sales", "Properties", properties, "Owner", "ann"));
    ScriptingContext context = context();
    new HiveBaseCreateSchema(context, schema).produce();
    // Inside single-quoted literals a quote is expected as \' and a backslash doubled, in the
    // comment and in property values; the owner comes as a separate statement.
    assertEquals(List.of("create schema if not exists sales\n" +
                         "  comment 'it\\'s \\\\ here'\n" +
                         "  location '/data/sales'\n" +
                         "  with dbproperties ('creator' = 'o\\'neil')",
                         "alter schema sales set owner ann"), context.getStatements());
  }

  @Test
  void viewAlterationRenamesSetsPropertiesAndReplacesTheQuery() {
    HiveBaseView from = element(HiveBaseView.class, props("Name", "v1", "Kind", ObjectKind.VIEW, "Properties", Map.of("a", "1"),
                                                          "SourceText", new CompositeText("select 1", CompositeText.Kind.ORIGINAL_TEXT)));
    HiveBaseView to = element(HiveBaseView.class, props("Name", "v2", "Kind", ObjectKind.VIEW, "Properties", Map.of("a", "2"),
                                                        "Comment", "c",
                                                        "SourceText", new CompositeText("select 2", CompositeText.Kind.ORIGINAL_TEXT)));
    ScriptingContext context = context();
    new HiveBaseAlterView(context, new ElementAlteration<>(from, to)).produce();
    // Expected order: rename, then the comment as a tblproperty, then the changed property, then
    // the new query, with every statement after the rename naming v2.
    assertEquals(List.of("alter view v1 rename to v2",
                         "alter view v2 set tblproperties ('comment' = 'c')",
                         "alter view v2 set tblproperties ('a' = '2')",
                         "alter view v2 as select 2"), context.getStatements());
  }

  @Test
  void droppedColumnIsLeftOutOfTheReplacingColumns() {
    HiveBaseSchema schema = element(HiveBaseSchema.class, props("Name", "s", "Kind", ObjectKind.SCHEMA));
    // The table's map stays mutable, so its Columns can be set after the columns that name the
    // table as parent are built.
    Map<String, Object> tableProps = props("Name", "t", "Kind", ObjectKind.TABLE, "Parent", schema);
    BasicModTable table = element(BasicModTable.class, tableProps);
    BasicModTableColumn a = element(BasicModTableColumn.class, props("Name", "a", "Kind", ObjectKind.COLUMN, "Parent", table, "DataType", DataTypeFactory.of("int")));
    BasicModTableColumn b = element(BasicModTableColumn.class, props("Name", "b", "Kind", ObjectKind.COLUMN, "Parent", table, "DataType", DataTypeFactory.of("string")));
    BasicModTableColumn c = element(BasicModTableColumn.class, props("Name", "my c", "Kind", ObjectKind.COLUMN, "Parent", table, "DataType", DataTypeFactory.of("decimal(10,2)")));
    // The family proxy iterates the three columns in the order a, b, my c.
    tableProps.put("Columns", element(PositioningNamingFamily.class, props("Elements", List.of(a, b, c))));
    ScriptingContext context = context();
    new HiveBaseDropTableColumn(context, b).produce();
    // Dropping b is expected to replace all columns with the remaining two, quoting the name that
    // holds a space.
    assertEquals(List.of("alter table s.t replace columns (a int, \"my c\" decimal(10,2))"), context.getStatements());
  }
}
