/*
 * Tests rules in PgGeneratedModelUtil on model elements faked by dynamic proxies, so no real model
 * is built. element backs an interface with a mutable map: setters write under the method name
 * without "set", getters and is-methods read that entry back, default methods run their own body,
 * and iteration reads the "Elements" entry. The first test walks a column through its identity
 * settings. The second links a database, a schema and tables through "Parent", "Schemas" and
 * "Tables" entries and checks how inherited tables are found by object id.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PgModelRulesTest {
  /** An element of the given interface whose getters answer from the map and whose setters write to it. */
  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type, Map<String, Object> props) {
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
      String name = m.getName();
      // Default methods run their real body, so a rule written as an interface default sees the
      // getters backed by the map.
      if (m.isDefault()) return java.lang.reflect.InvocationHandler.invokeDefault(proxy, m, args);
      // A setter such as setIdentityKind stores its argument under IdentityKind and answers null.
      if (name.startsWith("set")) {
        props.put(name.substring(3), args[0]);
        return null;
      }
      // Lets a proxied family be iterated over the list stored under Elements.
      if (name.equals("iterator")) return ((Iterable<?>)props.get("Elements")).iterator();
      // Identity-based hashCode and equals let proxies serve as list elements and in comparisons
      // such as List.equals.
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      // Strips the prefix, so isDisabled reads Disabled and getName reads Name; a key with no
      // entry answers null.
      return props.get(name.startsWith("is") ? name.substring(2) : name.substring(3));
    });
  }

  /**
   * Copies an Iterable into a list so it can be compared with List.of.
   */
  private static List<Object> list(Iterable<?> items) {
    List<Object> list = new java.util.ArrayList<>();
    items.forEach(list::add);
    return list;
  }

  @Test
  void onlyAlwaysIdentityCountsAsComputed() {
    Map<String, Object> props = new HashMap<>();
    props.put("IdentityColumn", true);
    PgLocalTableColumn column = element(PgLocalTableColumn.class, props);
    // An identity column of kind BY_DEFAULT is expected not to count as computed.
    props.put("IdentityKind", PgIdentityKind.BY_DEFAULT);
    assertFalse(PgGeneratedModelUtil.isComputed(column));
    // Marking the column computed writes kind ALWAYS, and then it counts as computed; clearing it
    // removes the kind entirely.
    PgGeneratedModelUtil.setComputed(column, true);
    assertEquals(PgIdentityKind.ALWAYS, props.get("IdentityKind"));
    assertTrue(PgGeneratedModelUtil.isComputed(column));
    PgGeneratedModelUtil.setComputed(column, false);
    assertNull(props.get("IdentityKind"));
    // With IdentityColumn still true but no kind, the test expects no sequence identity at all.
    assertNull(PgGeneratedModelUtil.getSequenceIdentity(column));

    props.put("IdentityColumn", false);
    // For a column that is not an identity column the answer is SequenceIdentity.UNKNOWN rather
    // than null.
    assertEquals(SequenceIdentity.UNKNOWN, PgGeneratedModelUtil.getSequenceIdentity(column));
  }

  @Test
  void predecessorsOfATableAreTheTablesItInherits() {
    Map<String, Object> dbProps = new HashMap<>();
    PgDatabase database = element(PgDatabase.class, dbProps);
    Map<String, Object> schemaProps = new HashMap<>(Map.of("Parent", database));
    PgSchema schema = element(PgSchema.class, schemaProps);
    // Links run both ways, schema to database through Parent and database to schema through
    // Schemas, so the rule can walk up and back down to find tables.
    dbProps.put("Schemas", element(ModNamingIdentifyingFamily.class, Map.of("Elements", List.of(schema))));

    PgLocalTable base = element(PgLocalTable.class, new HashMap<>(Map.of("ObjectId", 10L, "Parent", schema)));
    PgLocalTable other = element(PgLocalTable.class, new HashMap<>(Map.of("ObjectId", 11L, "Parent", schema)));
    // The ancestor ids are 11, 99 and 10; no table has 99.
    PgLocalTable child = element(PgLocalTable.class, new HashMap<>(Map.of("ObjectId", 12L, "Parent", schema,
                                                                           "AncestorIds", List.of(11L, 99L, 10L))));
    schemaProps.put("Tables", element(ModNamingIdentifyingFamily.class, Map.of("Elements", List.of(base, other, child))));

    // Expects the tables in ancestor-id order, other (11) before base (10), with the unknown id 99
    // skipped.
    assertEquals(List.of(other, base), list(PgGeneratedModelUtil.getPredecessors(child)));
    // An empty ancestor list gives no predecessors; this table has no ObjectId entry at all.
    assertEquals(List.of(), list(PgGeneratedModelUtil.getPredecessors(element(PgLocalTable.class, new HashMap<>(
      Map.of("Parent", schema, "AncestorIds", List.of()))))));
  }
}
